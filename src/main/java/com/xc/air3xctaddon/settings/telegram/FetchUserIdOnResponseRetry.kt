/*
 * Delays, then calls the fetcher once more.
 */
package com.xc.air3xctaddon.settings.telegram

import kotlinx.coroutines.delay

private suspend fun fetchUserIdOnResponseRetry(
    retryCount: Int,
    fetcher: TelegramUserFetcher,
    onSuccess: (Long) -> Unit,
    onError: (String) -> Unit,
    maxRetries: Int,
    lastUpdateId: Long?
) {
    delay((retryCount + 1) * 2000L) // Linear backoff
    // Only the retry count changes; callbacks, limit and lastUpdateId pass through as received.
    fetcher.fetch(onSuccess, onError, retryCount + 1, maxRetries, lastUpdateId)
}
