/*
 * Watches toastState and keeps the shown flag and an auto-hide timer in step with it.
 * ZelloComposableHolder.instance means that nothing is shown. Any other value marks the toast as
 * shown and restarts the timer. The timer Job is kept in timeoutJobState so that a later change
 * can cancel it.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun toastStateWatcher(
    scope: kotlinx.coroutines.CoroutineScope,
    toastState: MutableState<ZelloComposableBase>,
    toastShownState: MutableState<Boolean>,
    timeoutJobState: MutableState<kotlinx.coroutines.Job?>
) {
    // The effect restarts only when the value changes, so assigning an equal value again does not
    // reset the timer.
    LaunchedEffect(toastState.value) {
        // A new toast arriving while another is still flagged as shown replaces it with its own timer.
        if (toastState.value != ZelloComposableHolder.instance) {
            toastShownState.value = true

            // Auto-hide delay; a zero timeout keeps the toast until it is dismissed
            val timeout = when (val state = toastState.value) {
                is RegularToast -> state.duration
                is WarningToast -> state.duration
                is BatteryDialog -> 0L
                else -> 10000L
            }

            // Cancelling first stops an older timer from clearing the newer toast.
            timeoutJobState.value?.cancel()
            timeoutJobState.value = null
            if (timeout > 0) {
                // The timer is launched on the outer scope, not the effect's scope, so a key
                // change does not cancel it. That is why it has to be cancelled by hand.
                timeoutJobState.value = scope.launch {
                    delay(timeout)
                    // Example: a RegularToast lasting 8000 is hidden after 8 seconds unless it was
                    // already dismissed, while a BatteryDialog starts no timer at all.
                    if (toastShownState.value) {
                        toastShownState.value = false
                        toastState.value = ZelloComposableHolder.instance
                    }
                }
            }
        } else if (toastState.value == ZelloComposableHolder.instance) {
            timeoutJobState.value?.cancel()
            timeoutJobState.value = null
            toastShownState.value = false
        }
    }
}
