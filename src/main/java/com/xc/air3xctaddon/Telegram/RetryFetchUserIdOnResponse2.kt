/*
 * Suspends for a linearly growing backoff, then retries the fetch through the validator with the
 * attempt count raised.
 */
package com.xc.air3xctaddon.Telegram

import kotlinx.coroutines.delay

private suspend fun retryFetchUserIdOnResponse2(
    attempt: Int,
    validator: TelegramValidation,
    onSuccess: (Long?) -> Unit,
    onError: (String) -> Unit,
    maxAttempts: Int,
    userId: Long?
) {
    // The delay is 2000 ms times the next attempt number, so attempt 1 waits 4000 ms.
    delay(2000L * (attempt + 1))
    // userId is passed through unchanged, so the retry queries with the same value.
    validator.attemptFetch(onSuccess, onError, attempt + 1, maxAttempts, userId)
}
