/*
 * Pairs a store with a fixed chat so that a suspending invoke() selects it.
 */
package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.TelegramChat
import com.xc.air3xctaddon.TelegramChatStore

private class ChatSelectionAction3(
    private val handler: TelegramChatStore,
    private val chat: TelegramChat,
) {
    suspend operator fun invoke() {
        // The store decides what selecting means; this only forwards the captured chat.
        handler.selectChat(chat)
    }
}
