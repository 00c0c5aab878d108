package com.xc.air3xctaddon.Telegram

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

private suspend fun retryFetchUserIdOnResponse4(
    attempt: Int,
    validator: TelegramValidation,
    onSuccess: (Long?) -> Unit,
    onError: (String) -> Unit,
    maxAttempts: Int,
    userIdRef: Ref.ObjectRef<Long?>
) {
    // userIdRef.element is read only after this wait, so a value stored during the delay is used.
    delay(2000L * (attempt + 1))
    // Retry from one past the last recorded value, or with none if nothing was recorded
    validator.attemptFetch(onSuccess, onError, attempt + 1, maxAttempts, userIdRef.element?.plus(1))
}
