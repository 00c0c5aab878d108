/*
 * Waits (attempt + 1) seconds, then calls manager.fetchGroupChat again for the same chat with
 * attempt raised by one. For example, attempt 2 waits 3000 ms and retries as attempt 3.
 */
package com.xc.air3xctaddon.Telegram

import kotlinx.coroutines.delay

internal class GroupChatResponseRetry3(
    private val attempt: Int,
    private val manager: TelegramChatManager,
    private val chatId: String,
    private val onChatReady: (TelegramChat?) -> Unit,
    private val onComplete: (TelegramChat?) -> Unit,
    private val maxAttempts: Int,
) {
    suspend operator fun invoke() {
        delay((attempt + 1) * 1000L)
        manager.fetchGroupChat(
            chatId,
            onChatReady,
            onComplete,
            attempt + 1,
            maxAttempts,
        )
    }
}
