/*
 * Suspends for a backoff that grows with each attempt, then asks the validator for the next fetch
 * attempt.
 */
package com.xc.air3xctaddon.Telegram

import kotlinx.coroutines.delay

private suspend fun retryFetchUserIdOnFailure(
    attempt: Int,
    validator: TelegramValidation,
    onSuccess: (Long?) -> Unit,
    onError: (String) -> Unit,
    maxAttempts: Int,
    userId: Long?
) {
    // Attempt 0 waits 2000 ms and attempt 2 waits 6000 ms.
    delay(2000L * (attempt + 1))
    validator.attemptFetch(onSuccess, onError, attempt + 1, maxAttempts, userId)
}
