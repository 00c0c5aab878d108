package com.xc.air3xctaddon

import kotlin.jvm.internal.Ref
import com.xc.air3xctaddon.settings.telegram.TelegramUserFetcher
import kotlinx.coroutines.delay

class FetchUserIdResponseRetryRef(
    private val attempt: Int,
    private val fetcher: TelegramUserFetcher,
    private val successHandler: (Long) -> Unit,
    private val failureHandler: (String) -> Unit,
    private val maxAttempts: Int,
    private val lastUpdateIdRef: Ref.ObjectRef<Long?>,
) {
    suspend operator fun invoke() {
        delay(2000L * (attempt + 1))
        // Reads lastUpdateIdRef after the delay, so later writes count; a null id is passed on as null.
        fetcher.fetch(successHandler, failureHandler, attempt + 1, maxAttempts, lastUpdateIdRef.element)
    }
}
