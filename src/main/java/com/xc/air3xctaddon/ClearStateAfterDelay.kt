/*
 * Suspends three seconds, then sets the Compose Boolean state false; cancellation skips it.
 */
package com.xc.air3xctaddon

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun clearStateAfterDelay(state: MutableState<Boolean>) {
    delay(3000)
    state.value = false
}
