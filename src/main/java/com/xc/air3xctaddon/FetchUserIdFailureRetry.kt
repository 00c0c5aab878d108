/*
 * Suspends, then repeats one fetcher.fetch call with attempt raised by one and the other arguments
 * unchanged.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.settings.telegram.TelegramUserFetcher
import kotlinx.coroutines.delay

class FetchUserIdFailureRetry(
    private val attempt: Int,
    private val fetcher: TelegramUserFetcher,
    private val successHandler: (Long) -> Unit,
    private val failureHandler: (String) -> Unit,
    private val maxAttempts: Int,
    private val lastUpdateId: Long?,
) {
    suspend operator fun invoke() {
        // The wait grows linearly: attempt 0 waits 2000 ms and attempt 2 waits 6000 ms.
        delay(2000L * (attempt + 1))
        fetcher.fetch(successHandler, failureHandler, attempt + 1, maxAttempts, lastUpdateId)
    }
}
