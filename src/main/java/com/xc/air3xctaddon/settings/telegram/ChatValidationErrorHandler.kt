/*
 * Acts as the error callback while a list of chats is validated. Each call logs the failure for
 * one chat, counts it in the shared chatsProcessed, and when that count equals cachedChats.size
 * returns validatedChats sorted by title through onResult. It never adds to validatedChats, so the
 * delivered list holds only what success handlers sharing the same IntRef and list added. The
 * kinds differ only in log wording.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref.IntRef

class ChatValidationErrorHandler(
    private val chat: TelegramChat,
    private val chatsProcessed: IntRef,
    private val cachedChats: List<TelegramChat>,
    private val validatedChats: List<TelegramChat>,
    private val onResult: (Any?) -> Any,
    // Selects which error callback this instance acts as
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(error: Any?): Any {
        // A non-String error, including null, throws ClassCastException before anything is logged
        // or counted.
        val it = error as String
        when (kind) {
            0 -> {
                Log.e("TelegramChatManager", "Error fetching cached chat ${chat.chatId}: $it")
                chatsProcessed.element++
                if (chatsProcessed.element == cachedChats.size) {
                    Log.d("TelegramChatManager", "Validation complete with errors, returning ${validatedChats.size} chats")
                    // sortedWith returns a new list, so later additions to validatedChats don't
                    // change what onResult received.
                    onResult.invoke(validatedChats.sortedWith(compareBy { it.title }))
                }
            }
            1 -> {
                Log.e("TelegramChatManager", "Error validating cached chat ${chat.title}: $it")
                chatsProcessed.element++
                if (chatsProcessed.element == cachedChats.size) {
                    Log.d("TelegramChatManager", "Validation complete with errors, returning ${validatedChats.size} chats")
                    onResult.invoke(validatedChats.sortedWith(compareBy {
                            it.title
                        }))
                }
            }
            2 -> {
                Log.e("TelegramChatManager", "Error validating chat ${chat.title}: $it")
                chatsProcessed.element++
                if (chatsProcessed.element == cachedChats.size) {
                    Log.d("TelegramChatManager", "Validation complete with errors, returning ${validatedChats.size} chats")
                    onResult.invoke(validatedChats.sortedWith(compareBy { it.title }))
                }
            }
            else -> {
                Log.e("TelegramChatManager", "Error validating cached chat ${chat.title}: $it")
                chatsProcessed.element++
                if (chatsProcessed.element == cachedChats.size) {
                    Log.d("TelegramChatManager", "Validation complete with errors, returning ${validatedChats.size} chats")
                    onResult.invoke(validatedChats.sortedWith(compareBy {
                        it.title
                    }))
                }
            }
        }
        return Unit
    }
}
