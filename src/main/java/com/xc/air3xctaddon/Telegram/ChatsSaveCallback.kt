/*
 * Sorts the chats and passes them to onResult: chats the user belongs to come first, then groups
 * before other chats, then titles in case-insensitive order.
 */
package com.xc.air3xctaddon.Telegram

import com.xc.air3xctaddon.settings.telegram.TelegramChat

internal class ChatsSaveCallback(
    private val onResult: (List<TelegramChat>?) -> Unit,
    private val chats: List<TelegramChat>,
) {
    operator fun invoke() {
        val sortedChats = chats.sortedWith(
            compareBy<TelegramChat>(
                { !it.isUserMember },
                { !it.isGroup },
            ).thenBy(String.CASE_INSENSITIVE_ORDER) { it.title },
        )
        onResult(sortedChats)
    }
}
