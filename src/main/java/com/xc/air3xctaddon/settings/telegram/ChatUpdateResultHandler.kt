/*
 * Acts as a one-argument callback for chat fetches, and kind picks its role. Kinds 0 and 2 take a
 * list of TelegramChat and append it to the shared collectedChats, while kinds 1 and above 2 take
 * an error string and only log it. Every kind increments the shared completedRequests counter, so
 * instances built over the same list and IntRef count each other's completions. The call that
 * brings the counter to exactly 3 passes the merged list to TelegramChatManager.finishFetch with
 * chat, forceRefresh and onResult; earlier calls only accumulate.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref.IntRef

class ChatUpdateResultHandler(
    private val collectedChats: MutableList<TelegramChat>,
    private val completedRequests: IntRef,
    private val manager: TelegramChatManager,
    private val chat: TelegramChat,
    private val forceRefresh: Boolean,
    private val onResult: (Any?) -> Any,
    onError: (Any?) -> Any,
    // Selects which fetch callback this instance acts as
    private val kind: Int,
) : (Any?) -> Any {
    /**
     * Takes the counter and manager first and forwards everything to the primary constructor in
     * its order.
     */
    constructor(
        completedRequests: IntRef,
        manager: TelegramChatManager,
        collectedChats: MutableList<TelegramChat>,
        chat: TelegramChat,
        forceRefresh: Boolean,
        onResult: (Any?) -> Any,
        onError: (Any?) -> Any,
        kind: Int,
    ) : this(collectedChats, completedRequests, manager, chat, forceRefresh, onResult, onError, kind)

    override fun invoke(it: Any?): Any {
        when (kind) {
            0 -> {
                // The argument is cast unchecked, so a wrong payload fails here or later when its
                // elements are read as TelegramChat.
                val chats = it as List<TelegramChat>
                collectedChats.addAll(chats)
                completedRequests.element++
                Log.d("TelegramChatManager", "Regular updates found ${chats.size} chats")
                // Equality means finishFetch fires once: success, failure, success give counts 1,
                // 2, 3, and the third call finishes with whatever lists had arrived.
                if (completedRequests.element == 3) {
                    TelegramChatManager.finishFetch(manager, collectedChats, chat, forceRefresh, onResult)
                }
            }
            1 -> {
                // `as` binds tighter than `+`, so the argument itself must be a String or a
                // ClassCastException is thrown before the counter moves.
                Log.e("TelegramChatManager", "Regular updates failed: " + it as String)
                completedRequests.element++
                if (completedRequests.element == 3) {
                    TelegramChatManager.finishFetch(manager, collectedChats, chat, forceRefresh, onResult)
                }
            }
            2 -> {
                val chats = it as List<TelegramChat>
                collectedChats.addAll(chats)
                completedRequests.element++
                Log.d("TelegramChatManager", "Broader range found ${chats.size} chats")
                if (completedRequests.element == 3) {
                    TelegramChatManager.finishFetch(manager, collectedChats, chat, forceRefresh, onResult)
                }
            }
            else -> {
                Log.e("TelegramChatManager", "Broader range failed: " + it as String)
                completedRequests.element++
                if (completedRequests.element == 3) {
                    TelegramChatManager.finishFetch(manager, collectedChats, chat, forceRefresh, onResult)
                }
            }
        }
        // The callback signature requires a return value, and it is always Unit.
        return Unit
    }
}
