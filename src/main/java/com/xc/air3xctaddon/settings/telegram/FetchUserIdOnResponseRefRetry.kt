package com.xc.air3xctaddon.settings.telegram

import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

private suspend fun fetchUserIdOnResponseRefRetry(
    retryCount: Int,
    fetcher: TelegramUserFetcher,
    onSuccess: (Long) -> Unit,
    onError: (String) -> Unit,
    maxRetries: Int,
    lastUpdateIdRef: Ref.ObjectRef<Long?>
) {
    // The ref is read only after this delay, so a value stored while waiting is used.
    delay((retryCount + 1) * 2000L) // Linear backoff
    // Retry with the stored value, or null if none is stored
    fetcher.fetch(onSuccess, onError, retryCount + 1, maxRetries, lastUpdateIdRef.element)
}
