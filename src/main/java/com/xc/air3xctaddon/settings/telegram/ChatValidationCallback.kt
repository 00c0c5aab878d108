/*
 * Handles the lookup result for one chat while a whole chat list is validated. A non-null chat
 * goes on to a bot access check, and both handlers of that check get this callback's counter and
 * lists. A null result counts the chat as done at once. Whichever step raises the shared
 * chatsProcessed to cachedChats.size delivers the sorted result.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.collections.sortedWith
import kotlin.jvm.internal.Ref

class ChatValidationCallback(
    val chatManager: TelegramChatManager,
    val chatsProcessed: Ref.IntRef,
    val cachedChats: ArrayList<TelegramChat>,
    val validatedChats: ArrayList<TelegramChat>,
    val onResult: (List<TelegramChat>) -> Unit,
    val forceRecheck: Boolean,
    val chat: TelegramChat
) : (Any?) -> Unit {
    override operator fun invoke(p1: Any?) {
        // Null takes the else branch: the chat is counted as processed but never added to
        // validatedChats.
        val validatedChat: TelegramChat? = p1 as TelegramChat?
        if (validatedChat != null) {
            // The success handler receives the looked-up chat, while the error handler receives
            // the original chat entry.
            chatManager.bot.checkBotAccess(
                validatedChat.chatId, ChatValidationHandler(
                    validatedChat,
                    forceRecheck,
                    validatedChats,
                    chatsProcessed,
                    cachedChats,
                    onResult
                ), ChatValidationErrorHandler(
                    chat,
                    chatsProcessed,
                    cachedChats,
                    validatedChats,
                    onResult
                )
            )
        } else {
            chatsProcessed.element++
            // All chats validated or failed
            if (chatsProcessed.element == cachedChats.size) {
                Log.d(
                    "TelegramChatManager",
                    "Validation complete, returning ${validatedChats.size} chats"
                )
                // Two non-blank titles sort by title, so "Alpha" comes before "Beta". If either
                // title is null or blank, that pair is compared by chatId instead.
                onResult(validatedChats.sortedWith(Comparator { a, b ->
                    if (!a.chatTitle.isNullOrBlank() && !b.chatTitle.isNullOrBlank()) {
                        a.chatTitle.compareTo(b.chatTitle)
                    } else {
                        a.chatId.compareTo(b.chatId)
                    }
                }))
            }
        }
    }
}
