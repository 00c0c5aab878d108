/*
 * Counts down a batch of cached chats being re-checked and, when the last one reports in, merges
 * the results and either finishes or requests the next page. Each instance is bound to one cached
 * chat. All instances share the same lists, the chatsProcessed counter, maxUpdateId and the
 * updates page by reference, so the completion check fires in whichever callback raises the
 * counter to cachedChats.size. A mode 0 instance passes a group chat to
 * manager.botHelper.checkBotAccess, with a ChatValidationCallback2 for success and a mode 2
 * instance of this class for failure, and both increment the same counter. The merge puts
 * validatedChats ahead of chats, so distinctBy keeps the validated copy when an id appears in
 * both.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref
import org.json.JSONArray

/**
 * Callbacks used while validating a single cached chat, selected by [mode]:
 * 0 handles the fetched chat and checks bot access if it is a group,
 * 1 handles an error while fetching the cached chat,
 * 2 handles an error while checking bot access.
 * Once all cached chats are processed, fetches more updates if available or returns the final list of chats.
 */
class CachedChatValidation(
    private val onError: (String) -> Unit,
    private val onResult: (List<TelegramChat>) -> Unit,
    private val cachedChat: TelegramChat,
    private val manager: TelegramChatManager,
    private val cachedChats: ArrayList<TelegramChat>,
    private val chats: ArrayList<TelegramChat>,
    private val validatedChats: ArrayList<TelegramChat>,
    private val chatsProcessed: Ref.IntRef,
    private val maxUpdateId: Ref.IntRef,
    private val updates: JSONArray,
    private val retryOnError: Boolean
) : (Any?) -> Unit {
    /**
     * Selects the branch of invoke. The primary constructor leaves it at 0, so modes 1 and 2 can
     * only be built through the secondary constructor.
     */
    private var mode = 0

    /**
     * Takes the same fields in a different parameter order, plus mode. It is used whenever a mode
     * other than 0 is needed, such as the mode 2 failure callback created below.
     */
    constructor(
        cachedChat: TelegramChat,
        chatsProcessed: Ref.IntRef,
        cachedChats: ArrayList<TelegramChat>,
        chats: ArrayList<TelegramChat>,
        validatedChats: ArrayList<TelegramChat>,
        updates: JSONArray,
        maxUpdateId: Ref.IntRef,
        manager: TelegramChatManager,
        retryOnError: Boolean,
        onError: (String) -> Unit,
        onResult: (List<TelegramChat>) -> Unit,
        mode: Int
    ) : this(
        onError,
        onResult,
        cachedChat,
        manager,
        cachedChats,
        chats,
        validatedChats,
        chatsProcessed,
        maxUpdateId,
        updates,
        retryOnError
    ) {
        this.mode = mode
    }

    /**
     * p1 is the fetched chat in mode 0 and an error message in the other modes. Its type is only
     * fixed by the cast inside each branch.
     */
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // A null chat takes the else path, the same as a chat that is not a group.
                val chat = p1 as TelegramChat?
                if (chat != null && chat.isGroup) {
                    // The counter is not incremented on this path. That is left to the callbacks
                    // passed here, the success one or the mode 2 instance.
                    manager.botHelper.checkBotAccess(
                        chat.chatId,
                        ChatValidationCallback2(
                            onError,
                            onResult,
                            chat,
                            manager,
                            validatedChats,
                            cachedChats,
                            chats,
                            chatsProcessed,
                            maxUpdateId,
                            updates,
                            retryOnError
                        ),
                        CachedChatValidation(
                            cachedChat,
                            chatsProcessed,
                            cachedChats,
                            chats,
                            validatedChats,
                            updates,
                            maxUpdateId,
                            manager,
                            retryOnError,
                            onError,
                            onResult,
                            2
                        )
                    )
                } else {
                    Log.w("TelegramChatManager", "Cached chat ${cachedChat.chatId} not found or not a group")
                    // Counts this chat as done even though nothing was added. For example, with 3
                    // cached chats the third completion makes the counter 3 and triggers the
                    // merge, while earlier callbacks return without reporting.
                    chatsProcessed.element++
                    if (chatsProcessed.element == cachedChats.size) {
                        // validatedChats comes first, so for a duplicate chatId the copy carrying
                        // fresh membership flags wins over the entry from chats.
                        val allProcessedChats = (validatedChats + chats).distinctBy { it.chatId }
                        Log.d("TelegramChatManager", "Validated ${validatedChats.size} cached chats, total chats: ${allProcessedChats.size}")
                        // A page of exactly 100 updates (the most getUpdates returns) is treated as "more may exist". Resuming
                        // from maxUpdateId + 1 skips updates already seen, e.g. a maxUpdateId of
                        // 500 resumes at 501.
                        if (updates.length() == 100) {
                            Log.d("TelegramChatManager", "More updates available, fetching with offset ${maxUpdateId.element + 1}")
                            // The continuation carries the merged list forward, so the next page's
                            // chats are added to it instead of replacing it.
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
                            // Runs only from the callback that completes the batch, once the
                            // remaining page was shorter than 100 updates.
                            onResult(allProcessedChats)
                        }
                    }
                }
            }
            // Mode 1: the cached chat could not be fetched. It is dropped but still counted, so
            // the completion check can still be reached.
            1 -> {
                val error = p1 as String?
                Log.e("TelegramChatManager", "Error fetching cached chat ${cachedChat.chatId}: $error")
                chatsProcessed.element++
                if (chatsProcessed.element == cachedChats.size) {
                    val allProcessedChats = (validatedChats + chats).distinctBy { it.chatId }
                    Log.d("TelegramChatManager", "Validated ${validatedChats.size} cached chats with errors, total chats: ${allProcessedChats.size}")
                    // The completion logic is the same as in mode 0, so a failure on the last chat
                    // still finishes the batch or pages onward.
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
            else -> {
                // Mode 2, or any mode value other than 0 or 1: the bot access check for a group
                // chat failed. The chat stays out of validatedChats but is counted.
                val error = p1 as String?
                Log.e("TelegramChatManager", "Error validating cached chat ${cachedChat.chatId}: $error")
                chatsProcessed.element++
                if (chatsProcessed.element == cachedChats.size) {
                    val allProcessedChats = (validatedChats + chats).distinctBy { it.chatId }
                    Log.d("TelegramChatManager", "Validated ${validatedChats.size} cached chats with errors, total chats: ${allProcessedChats.size}")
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
        }
    }

    /**
     * Final step after a follow-up page. It merges the earlier list with the newly fetched chats
     * and reports the result without re-running cached chat validation.
     */
    private class FetchChatsContinuation(
        private val onResult: (List<TelegramChat>) -> Unit,
        private val validatedChats: List<TelegramChat>
    ) : (Any?) -> Unit {
        override fun invoke(p1: Any?) {
            // Duplicates within the new page are removed first. The second distinctBy then lets an
            // earlier entry win over a new one with the same chatId. For example, ids [1,2] plus
            // [2,3] give [1,2,3], with 2 taken from the earlier list.
            val chats = (p1 as List<TelegramChat>).distinctBy { it.chatId }
            val allProcessedChats = (validatedChats + chats).distinctBy { it.chatId }
            onResult(allProcessedChats)
        }
    }
}
