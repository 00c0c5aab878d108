package com.xc.air3xctaddon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/**
 * Registered for com.xc.air3xctaddon.CANCEL_SAFE_LANDING while a safe-landing sequence waits
 * (app/screen/ReportCheckAction kind 1): the broadcast stops its sound and cancels its pending
 * timeout. Kind 0 is the only one the code registers.
 */
class CancelSafeLandingReceiver(
    private val onStopSound: () -> Any?,
    private val timeoutJob: MutableState<Job?>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        onStopSound()
        timeoutJob.value?.cancel()
        timeoutJob.value = null
    }
}
