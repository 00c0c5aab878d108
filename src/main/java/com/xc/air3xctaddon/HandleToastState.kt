/*
 * Reacts to the current toast state. A toast that is not Hidden is shown once, with a job that
 * hides it later, and a Hidden state cancels that job and clears visibility; autoDismissToast
 * shares the same flag.
 */
package com.xc.air3xctaddon

import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun handleToastState(
    scope: CoroutineScope,
    toastState: MutableState<ToastState>,
    isToastVisible: MutableState<Boolean>,
    toastJob: MutableState<Job?>
) {
    val state = toastState.value
    // A new state that arrives while a toast is visible does not restart the timer.
    if (state != ToastState.Hidden && !isToastVisible.value) {
        isToastVisible.value = true
        // Regular toasts use their own duration, and every other state waits 10000 ms.
        val duration: Long = when (state) {
            is ToastState.Regular -> state.duration
            is ToastState.Warning -> 10000
            else -> 10000
        }
        // Cancels the older timer so it cannot hide this toast early.
        toastJob.value?.cancel()
        toastJob.value = scope.launch {
            autoDismissToast(duration, isToastVisible, toastState)
        }
        Log.d("ZelloConfigurationScreen", "Toast displayed: ${toastState.value}, isToastVisible=${isToastVisible.value}")
    } else if (toastState.value == ToastState.Hidden) {
        toastJob.value?.cancel()
        toastJob.value = null
        isToastVisible.value = false
    }
}
