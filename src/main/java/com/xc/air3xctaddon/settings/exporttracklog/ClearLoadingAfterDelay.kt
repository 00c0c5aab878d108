/*
 * Suspends for five seconds, then sets the given processing flag to false.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun clearLoadingAfterDelay(
    isProcessing: MutableState<Boolean>
) {
    delay(5000)
    isProcessing.value = false
}
