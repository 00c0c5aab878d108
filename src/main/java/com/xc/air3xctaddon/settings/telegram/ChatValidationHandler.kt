/*
 * Acts as the success callback for membership checks and receives three flags: bot membership, bot
 * activity and user membership. When the chat passes the filter for its kind, or includeAll is
 * set, a copy of it carrying those flags is added to the shared validatedChats. Every call bumps
 * the shared chatsProcessed, and the call that makes it equal chats.size sends validatedChats
 * sorted by title to onResult.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import kotlin.jvm.internal.Ref.IntRef

class ChatValidationHandler(
    private val chat: TelegramChat,
    private val includeAll: Boolean,
    private val validatedChats: MutableList<TelegramChat>,
    private val chatsProcessed: IntRef,
    private val chats: List<TelegramChat>,
    private val onResult: (Any?) -> Any,
    // Selects which validation callback this instance acts as
    private val kind: Int,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(
        isBotMember: Any?,
        isBotActive: Any?,
        isUserMember: Any?,
    ): Any {
        // Each argument is cast, so a null or non-Boolean value throws.
        val isBotMember = isBotMember as Boolean
        val isBotActive = isBotActive as Boolean
        val isUserMember = isUserMember as Boolean
        when (kind) {
            0 -> {
                Log.d("TelegramChatManager", "Validated chat ${chat.title}: isBotMember=$isBotMember, isBotActive=$isBotActive, isUserMember=$isUserMember")
                // Kind 0 keeps a chat whose bot is a member when the user is a member or the chat
                // is not a group. A non-group with isBotMember=true and isUserMember=false is
                // kept.
                if (includeAll || (isBotMember && (isUserMember || !chat.isGroup))) {
                    // copy keeps the chat's other fields and overwrites only the three flags.
                    validatedChats.add(chat.copy(isBotMember = isBotMember, isBotActive = isBotActive, isUserMember = isUserMember))
                }
                // Rejected chats are counted too, so completion depends only on how many callbacks
                // ran.
                chatsProcessed.element++
                if (chatsProcessed.element == chats.size) {
                    Log.d("TelegramChatManager", "Validation complete, returning ${validatedChats.size} chats")
                    onResult.invoke(validatedChats.sortedWith(compareBy { it.title }))
                }
            }
            else -> {
                Log.d("TelegramChatManager", "Validated cached chat ${chat.title}: isBotMember=$isBotMember, isBotActive=$isBotActive, isUserMember=$isUserMember")
                // Other kinds need both memberships whatever isGroup is, so that same non-group
                // example is dropped unless includeAll is set.
                if (includeAll || (isBotMember && isUserMember)) {
                    validatedChats.add(chat.copy(isBotMember = isBotMember, isBotActive = isBotActive, isUserMember = isUserMember))
                }
                chatsProcessed.element++
                if (chatsProcessed.element == chats.size) {
                    Log.d("TelegramChatManager", "Validation complete, returning ${validatedChats.size} chats")
                    onResult.invoke(validatedChats.sortedWith(compareBy { it.title }))
                }
            }
        }
        return Unit
    }
}
