/*
 * Uploads a tracklog again for one server key and an optional user name, then shows the outcome.
 * The export call runs with its third argument set to true. Its result goes to reportRetryResult,
 * which starts the result overlay activity, and so does any Exception, turned into a failure
 * message.
 */
package com.xc.air3xctaddon

import android.content.Intent
import com.xc.air3xctaddon.Export.ExportTracklogManager
import com.xc.air3xctaddon.Export.TracklogUploadResultDialogActivity

class LogMonitorServiceRetryUpload (
    private val service: LogMonitorService,
    private val key: String,
    private val userName: String?
) {

    suspend operator fun invoke() {
        try {
            service.log("  Starting immediate retry upload (no delay)...")
            // The result's success and message feed both the log lines below and the overlay.
            val result = ExportTracklogManager(service).exportTracklogAfterLanding(key, userName, true)
            service.log("  Retry upload completed - success: ${result.success}")
            service.log("  Message: ${result.message}")
            service.reportRetryResult(result.success, result.message, key, userName)
        } catch (e: Exception) {
            service.log("  ✗ Exception during retry upload: ${e.message}")
            android.util.Log.e("LogMonitorService", "Exception during retry tracklog upload", e)
            // A thrown Exception still reaches the overlay, as a failure whose message begins with
            // "Retry failed:".
            service.reportRetryResult(false, "Retry failed: ${e.message}", key, userName)
        }
    }
}

/** Retry from the result overlay (RETRY_TRACKLOG_UPLOAD): uploads again at once, without the safety check. */
suspend fun LogMonitorService.retryTracklogUpload(serverKey: String, userName: String?) =
    LogMonitorServiceRetryUpload(this, serverKey, userName)()

/** Shows the result of a retry in the overlay again, with Retry when it failed. */
fun LogMonitorService.reportRetryResult(success: Boolean, message: String, serverKey: String, userName: String?) {
    // uploading=false marks a finished upload, and FLAG_ACTIVITY_NEW_TASK is needed because a
    // Service, not an Activity, starts it.
    startActivity(Intent(this, TracklogUploadResultDialogActivity::class.java)
        .putExtra("uploading", false)
        .putExtra("success", success)
        .putExtra("message", message)
        .putExtra("serverKey", serverKey)
        .putExtra("userName", userName)
        .putExtra("isPlayedFromControlButtons", false)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION))
}
