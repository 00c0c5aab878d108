/*
 * Captures one chat and the store, and waits until the object is invoked to select it.
 */
package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.TelegramChat
import com.xc.air3xctaddon.TelegramChatStore

private class ChatSelectionAction2(
    private val handler: TelegramChatStore,
    private val chat: TelegramChat,
) {
    suspend operator fun invoke() {
        // Each invocation repeats the same selection on the same chat.
        handler.selectChat(chat)
    }
}
