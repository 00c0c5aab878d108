/*
 * Sends a retry broadcast carrying the server key and user name when the shown result was a
 * failure, then hides the dialog and finishes the activity.
 */
package com.xc.air3xctaddon.Export

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * Handles the retry button in the upload result dialog.
 * Only dispatches if upload failed.
 */
class RetryClickListener(
    private val success: Boolean,
    private val context: Context,
    private val activity: TracklogUploadResultDialogActivity,
    private val serverKey: String,
    private val userName: String?,
    private val showDialog: MutableState<Boolean>,
) : (() -> Unit) {
    override fun invoke() {
        // The success flag is captured when the listener is built, so a click after a successful
        // result does nothing.
        if (!success) {
            Log.d("TracklogUploadResultDialog", "Retry button clicked - sending retry broadcast")
            val retryIntent =
                Intent("com.xc.air3xctaddon.RETRY_TRACKLOG_UPLOAD").apply {
                    putExtra("serverKey", serverKey)
                    // The user name may be null and is then put as a null String extra.
                    putExtra("userName", userName)
                }
            context.sendBroadcast(retryIntent)

            showDialog.value = false
            activity.allowFinish = true
            activity.finish()
        }
    }
}
