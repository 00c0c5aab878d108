/*
 * Acts as the success callback for one cached chat's membership check and has no includeAll
 * switch. It keeps a copy with updated flags only if the bot is a member and either the user is a
 * member or the chat is not a group. Each call is counted in the shared chatsProcessed, and when
 * the count equals cachedChats.size, validatedChats sorted by title goes to onResult.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref.IntRef

class ChatValidationResultHandler(
    private val chat: TelegramChat,
    private val validatedChats: MutableList<TelegramChat>,
    private val chatsProcessed: IntRef,
    private val cachedChats: List<TelegramChat>,
    private val onResult: (Any?) -> Any,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(
        isBotMember: Any?,
        isBotActive: Any?,
        isUserMember: Any?,
    ): Any {
        val isBotMember = isBotMember as Boolean
        val isBotActive = isBotActive as Boolean
        val isUserMember = isUserMember as Boolean
        Log.d(
            "TelegramChatManager",
            "Validated cached chat ${chat.title}: isBotMember=$isBotMember, isBotActive=$isBotActive, isUserMember=$isUserMember"
        )
        if (isBotMember && (isUserMember || !chat.isGroup)) {
            validatedChats.add(
                chat.copy(
                    isBotMember = isBotMember,
                    isBotActive = isBotActive,
                    isUserMember = isUserMember
                )
            )
        }
        // Dropped chats still count, so completion tracks callbacks rather than kept chats.
        chatsProcessed.element++
        if (chatsProcessed.element == cachedChats.size) {
            Log.d("TelegramChatManager", "Validation complete, returning ${validatedChats.size} chats")
            onResult.invoke(validatedChats.sortedWith(compareBy { it.title }))
        }
        return Unit
    }
}
