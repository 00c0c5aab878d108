/*
 * Suspends for a backoff that grows with the attempt number, then starts the next fetch attempt
 * through the validator.
 */
package com.xc.air3xctaddon.Telegram

import kotlinx.coroutines.delay

private suspend fun retryFetchUserIdOnResponse3(
    attempt: Int,
    validator: TelegramValidation,
    onSuccess: (Long?) -> Unit,
    onError: (String) -> Unit,
    maxAttempts: Int,
    userId: Long?
) {
    // The wait grows by 2000 ms per attempt, so attempt 3 waits 8000 ms.
    delay(2000L * (attempt + 1))
    validator.attemptFetch(onSuccess, onError, attempt + 1, maxAttempts, userId)
}
