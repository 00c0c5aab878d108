/*
 * Keeps a chat and store together; invoking the object passes the chat on for selection.
 */
package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.TelegramChat
import com.xc.air3xctaddon.TelegramChatStore

private class ChatSelectionAction4(
    private val handler: TelegramChatStore,
    private val chat: TelegramChat,
) {
    suspend operator fun invoke() {
        // Must run inside a coroutine because the store's selectChat call is suspending.
        handler.selectChat(chat)
    }
}
