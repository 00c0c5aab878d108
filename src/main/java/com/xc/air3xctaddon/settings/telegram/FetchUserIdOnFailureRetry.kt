/*
 * Pauses, then re-invokes the fetcher with the next retry count and the same callbacks.
 */
package com.xc.air3xctaddon.settings.telegram

import kotlinx.coroutines.delay

private suspend fun fetchUserIdOnFailureRetry(
    retryCount: Int,
    fetcher: TelegramUserFetcher,
    onSuccess: (Long) -> Unit,
    onError: (String) -> Unit,
    maxRetries: Int,
    lastUpdateId: Long?
) {
    // Retry 0 waits 2 s; retry 2 waits 6 s.
    delay((retryCount + 1) * 2000L) // Linear backoff
    fetcher.fetch(onSuccess, onError, retryCount + 1, maxRetries, lastUpdateId)
}
