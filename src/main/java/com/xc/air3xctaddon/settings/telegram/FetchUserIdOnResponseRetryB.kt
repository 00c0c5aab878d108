/*
 * Sleeps before re-invoking the fetcher with the incremented retry count.
 */
package com.xc.air3xctaddon.settings.telegram

import kotlinx.coroutines.delay

private suspend fun fetchUserIdOnResponseRetryB(
    retryCount: Int,
    fetcher: TelegramUserFetcher,
    onSuccess: (Long) -> Unit,
    onError: (String) -> Unit,
    maxRetries: Int,
    lastUpdateId: Long?
) {
    // With retryCount 1 this sleeps (1+1)*2000 = 4000 ms.
    delay((retryCount + 1) * 2000L) // Linear backoff
    fetcher.fetch(onSuccess, onError, retryCount + 1, maxRetries, lastUpdateId)
}
