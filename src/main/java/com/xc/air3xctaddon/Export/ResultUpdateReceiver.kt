/*
 * Receives the upload result broadcast and copies it into the activity's state, which
 * ResultDialogContent reads to switch from the upload overlay to the result dialog. Any other
 * action is logged and ignored.
 */
package com.xc.air3xctaddon.Export

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Updates result state when info broadcast arrives.
 */
class ResultUpdateReceiver(private val activity: TracklogUploadResultDialogActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("TracklogUploadResultDialog", "════ onReceive CALLED - ANY ACTION ════")
        Log.d("TracklogUploadResultDialog", "════ updateReceiver.onReceive called ════")
        Log.d("TracklogUploadResultDialog", "Action received: ${intent?.action}")
        Log.d("TracklogUploadResultDialog", "Expected action: com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT")
        Log.d("TracklogUploadResultDialog", "Actions match: ${intent?.action == "com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT"}")
        // A null intent and a different action both fall through to the ignore branch.
        if (intent != null && intent.action == "com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT") {
            Log.d("TracklogUploadResultDialog", "✓ Received result update broadcast")
            // A missing success extra counts as a failure, and a missing message becomes "Unknown
            // result".
            val newSuccess = intent.getBooleanExtra("success", false)
            val newMessage = intent.getStringExtra("message") ?: "Unknown result"
            Log.d("TracklogUploadResultDialog", "Update values - success: $newSuccess, message: $newMessage")

            // Clearing the uploading flag is what moves ResultDialogContent out of its overlay
            // branch and into ResultDialog, which then shows the success flag and message written
            // below.
            activity.uploadingState.value = false
            activity.successState.value = newSuccess
            activity.messageState.value = newMessage
            Log.d("TracklogUploadResultDialog", "✓ Updated dialog state - success: $newSuccess, message: $newMessage")
        } else {
            Log.d("TracklogUploadResultDialog", "✗ Action doesn't match, ignoring")
        }
    }
}
