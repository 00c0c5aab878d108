/*
 * Waits linearly longer each time, 1 second at attempt 0, then passes attempt+1 into a fresh
 * fetchGroupChat call.
 */
package com.xc.air3xctaddon

import kotlinx.coroutines.delay

suspend fun TelegramChatManager.retryGroupChatAfterResponse2(
    groupId: String,
    attempt: Int,
    maxAttempts: Int,
    onResult: (List<TelegramChat>?) -> Unit,
    onError: (String) -> Unit
) {
    delay(1000L * (attempt + 1))
    fetchGroupChat(groupId, onResult, onError, attempt + 1, maxAttempts)
}
