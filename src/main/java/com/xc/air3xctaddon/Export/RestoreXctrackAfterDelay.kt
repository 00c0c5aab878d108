/*
 * After a half-second pause, brings XCTrack back through XCTrackHelper unless the dialog was
 * started from ControlButtons, then lets the activity finish.
 */
package com.xc.air3xctaddon.Export

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.XCTrackHelper
import kotlinx.coroutines.delay

suspend fun TracklogUploadResultDialogActivity.restoreXctrackAfterDelay(context: Context) {
    // Unlike autoCloseAfterDelay, this path does not clear any dialog state before finishing.
    delay(500)

    // Don't restore XCTrack if triggered from ControlButtons
    if (!isPlayedFromControlButtons) {
        Log.d("TracklogUploadResultDialog", "→ RESTORING XCTrack (from LogMonitorService)")

        // The catch turns a failed start into a warning.
        try {
            XCTrackHelper.restoreXCTrack(context)
            Log.d("TracklogUploadResultDialog", "✓ XCTrack restored successfully")
        } catch (e: Exception) {
            Log.w("TracklogUploadResultDialog", "Could not restore XCTrack: ${e.message}")
        }
    } else {
        Log.d("TracklogUploadResultDialog", "→ SKIPPING XCTrack restore (from ControlButtons)")
    }

    // Set whether or not the restore threw, since the activity's finish() override blocks the call
    // while this is false.
    allowFinish = true
    finish()
}
