package com.xc.air3xctaddon.Export

import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.delay

/**
 * Waits 500 ms, reopens XCTrack unless launched from ControlButtons, then closes the dialog in
 * either case.
 */
suspend fun TracklogUploadResultDialogActivity.restoreXctrackAfterDelay(context: Context) {
    delay(500)

    // Don't restore XCTrack if triggered from ControlButtons
    if (!isPlayedFromControlButtons) {
        Log.d("TracklogUploadResultDialog", "→ RESTORING XCTrack (from LogMonitorService)")

        // XCTrack's launch intent is null when it is not installed; startActivity then throws and
        // the catch turns that into a warning.
        val xctrackIntent = context.packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        try {
            context.startActivity(xctrackIntent!!)
            Log.d("TracklogUploadResultDialog", "✓ XCTrack restored successfully")
        } catch (e: Exception) {
            Log.w("TracklogUploadResultDialog", "Could not restore XCTrack: ${e.message}")
        }
    } else {
        Log.d("TracklogUploadResultDialog", "→ SKIPPING XCTrack restore (from ControlButtons)")
    }

    // Must come before finish(), or the override blocks the close.
    allowFinish = true
    finish()
}
