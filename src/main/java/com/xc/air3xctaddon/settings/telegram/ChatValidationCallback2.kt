/*
 * Success callback for the bot access check on one cached group chat. It keeps the chat only when
 * both the bot and the user are members, then advances the counter that every validation callback
 * in the batch shares. The callback that brings the counter to cachedChats.size merges the lists,
 * then either requests the next page or hands the result to onResult.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref
import org.json.JSONArray

/**
 * Processes the result of checking bot access to a cached chat (step 2 of cached chat validation).
 * Adds valid cached chats to validatedChats if both isBotMember and isUserMember are true.
 * Fetches more updates if available or returns the final list of chats.
 */
class ChatValidationCallback2(
    private val onError: (String) -> Unit,
    private val onResult: (List<TelegramChat>) -> Unit,
    private val chat: TelegramChat,
    private val manager: TelegramChatManager,
    private val validatedChats: ArrayList<TelegramChat>,
    private val cachedChats: ArrayList<TelegramChat>,
    private val chats: ArrayList<TelegramChat>,
    private val chatsProcessed: Ref.IntRef,
    private val maxUpdateId: Ref.IntRef,
    private val updates: JSONArray,
    private val retryOnError: Boolean
) : (Boolean, Boolean, Boolean) -> Unit {
    /**
     * The three flags arrive by position and are named in the next lines, so their order must
     * match the order the caller passes them in.
     */
    override fun invoke(p1: Boolean, p2: Boolean, p3: Boolean) {
        val isBotMember = p1
        val isBotActive = p2
        val isUserMember = p3
        Log.d("TelegramChatManager", "Validated cached chat ${chat.title} (${chat.chatId}): isBotMember=$isBotMember, isBotActive=$isBotActive, isUserMember=$isUserMember")
        // isBotActive does not decide inclusion. A member bot that is inactive is still kept, with
        // the flag recorded on the copy.
        if (isBotMember && isUserMember) {
            // copy keeps the other fields of the cached chat and overwrites only the three flags
            // with the values just checked.
            validatedChats.add(chat.copy(isBotActive = isBotActive, isBotMember = isBotMember, isUserMember = isUserMember))
        }
        // Incremented whether or not the chat was kept, so rejected chats still count toward
        // completion.
        chatsProcessed.element++
        if (chatsProcessed.element == cachedChats.size) {
            val allProcessedChats = (validatedChats + chats).distinctBy { it.chatId }
            Log.d("TelegramChatManager", "Validated ${validatedChats.size} cached chats, total chats: ${allProcessedChats.size}")
            // A full page of 100 updates triggers a fetch starting after the highest update id
            // seen.
            if (updates.length() == 100) {
                Log.d("TelegramChatManager", "More updates available, fetching with offset ${maxUpdateId.element + 1}")
                TelegramChatManager.fetchChatsWithOffset(
                    offset = maxUpdateId.element + 1,
                    onSuccess = FetchChatsContinuation(
                        onResult = onResult,
                        validatedChats = allProcessedChats
                    ),
                    onError = onError,
                    manager = manager,
                    retryOnError = retryOnError
                )
            } else {
                Log.d("TelegramChatManager", "Finished fetching chats, total: ${allProcessedChats.size} (groups: ${allProcessedChats.count { it.isGroup }}, private: ${allProcessedChats.count { !it.isGroup }})")
                onResult(allProcessedChats)
            }
        }
    }

    /**
     * The merge works as in CachedChatValidation: entries from the earlier list win over chats
     * with the same id from the new page.
     */
    private class FetchChatsContinuation(
        private val onResult: (List<TelegramChat>) -> Unit,
        private val validatedChats: List<TelegramChat>
    ) : (Any?) -> Unit {
        override fun invoke(p1: Any?) {
            val chats = (p1 as List<TelegramChat>).distinctBy { it.chatId }
            val allProcessedChats = (validatedChats + chats).distinctBy { it.chatId }
            onResult(allProcessedChats)
        }
    }
}
