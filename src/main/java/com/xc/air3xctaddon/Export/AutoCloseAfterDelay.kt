/*
 * Closes the upload result dialog after a fixed ten-second wait. Unless the dialog was opened from
 * ControlButtons, it first brings XCTrack to the front by launching its package. It then hides the
 * dialog state and lets the activity finish.
 */
package com.xc.air3xctaddon.Export

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun TracklogUploadResultDialogActivity.autoCloseAfterDelay(
    context: Context,
    dialogState: MutableState<Boolean>
) {
    // delay suspends without blocking, so cancelling the calling coroutine during these 10,000 ms
    // skips the whole close.
    delay(10000)

    Log.d("TracklogUploadResultDialog", "\u2550\u2550\u2550\u2550 Auto-close triggered \u2550\u2550\u2550\u2550")
    Log.d("TracklogUploadResultDialog", "isPlayedFromControlButtons = $isPlayedFromControlButtons")

    // If NOT from ControlButtons (launched by LogMonitor), restore XCTrack
    if (!isPlayedFromControlButtons) {
        Log.d("TracklogUploadResultDialog", "→ RESTORING XCTrack (auto-close, from LogMonitorService)")

        val xctrackIntent = context.packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")
        // If XCTrack is not installed, the launch intent is null and nothing starts, but the
        // dialog still closes below.
        if (xctrackIntent != null) {
            xctrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(xctrackIntent)
            Log.d("TracklogUploadResultDialog", "✓ XCTrack restored successfully")
        }
    } else {
        Log.d("TracklogUploadResultDialog", "→ SKIPPING XCTrack restore (auto-close, from ControlButtons)")
    }

    dialogState.value = false
    // allowFinish must be true before finish(), because the activity's override ignores the call
    // otherwise.
    allowFinish = true
    finish()
}
