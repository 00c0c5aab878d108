/*
 * Holds a chat and its store; calling the object selects that chat.
 */
package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.TelegramChat
import com.xc.air3xctaddon.TelegramChatStore

private class ChatSelectionAction1(
    private val handler: TelegramChatStore,
    private val chat: TelegramChat,
) {
    suspend operator fun invoke() {
        // Suspends the caller until the store's selection call returns.
        handler.selectChat(chat)
    }
}
