/*
 * Waits a time scaled by attempt, then passes the same handlers and lastUpdateId to fetcher.fetch
 * for the next try.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.settings.telegram.TelegramUserFetcher
import kotlinx.coroutines.delay

class FetchUserIdResponseRetry(
    private val attempt: Int,
    private val fetcher: TelegramUserFetcher,
    private val successHandler: (Long) -> Unit,
    private val failureHandler: (String) -> Unit,
    private val maxAttempts: Int,
    private val lastUpdateId: Long?,
) {
    suspend operator fun invoke() {
        delay(2000L * (attempt + 1))
        // invoke never compares attempt with maxAttempts; it only forwards both.
        fetcher.fetch(successHandler, failureHandler, attempt + 1, maxAttempts, lastUpdateId)
    }
}
