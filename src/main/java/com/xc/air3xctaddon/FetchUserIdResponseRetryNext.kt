/*
 * Delays in proportion to attempt, then starts the next fetcher.fetch try; cancelling the
 * coroutine during the delay skips that fetch.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.settings.telegram.TelegramUserFetcher
import kotlinx.coroutines.delay

class FetchUserIdResponseRetryNext(
    private val attempt: Int,
    private val fetcher: TelegramUserFetcher,
    private val successHandler: (Long) -> Unit,
    private val failureHandler: (String) -> Unit,
    private val maxAttempts: Int,
    private val lastUpdateId: Long?,
) {
    suspend operator fun invoke() {
        // Attempt 1 gives 2000 * 2 = 4000 ms; a zero or negative product makes delay return at
        // once.
        delay(2000L * (attempt + 1))
        // The next call gets attempt + 1 and the same handlers, maxAttempts and lastUpdateId.
        fetcher.fetch(successHandler, failureHandler, attempt + 1, maxAttempts, lastUpdateId)
    }
}
