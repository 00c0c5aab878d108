/*
 * Hides a toast that is still visible after a delay by clearing its visibility flag and setting
 * its state to Hidden.
 */
package com.xc.air3xctaddon

import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun autoDismissToast(
    duration: Long,
    isToastVisible: MutableState<Boolean>,
    toastState: MutableState<ToastState>
) {
    // If the launching job is cancelled during this wait, neither state is changed.
    delay(duration)
    if (isToastVisible.value) {
        isToastVisible.value = false
        toastState.value = ToastState.Hidden
        Log.d("ZelloConfigurationScreen", "Toast auto-dismissed after $duration ms")
    }
}
