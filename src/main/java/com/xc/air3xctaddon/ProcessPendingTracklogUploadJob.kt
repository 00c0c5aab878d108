package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import com.xc.air3xctaddon.Export.ExportTracklogManager
import kotlinx.coroutines.delay

/*
 * The engine's tracklog upload at landing and its retry while the result overlay
 * (Export/TracklogUploadResultDialogActivity with UploadJob.kt and LogMonitorServiceRetryUpload.kt,
 * issue 9) is left out: the same steps without the overlay. They give way to those files once the
 * overlay is built.
 */

/** Waits the account's delay, uploads the newest tracklog and sends the result (UPDATE_UPLOAD_RESULT). */
suspend fun processPendingTracklogUploadJob(service: Context, info: TracklogUploadInfo, jobKey: String) {
    delay(info.uploadDelay * 1000L)
    val result = ExportTracklogManager(service).exportTracklogAfterLanding(info.serverKey, info.userName, false)
    android.util.Log.d("LogMonitorService", "Tracklog upload $jobKey - success: ${result.success}, ${result.message}")
    sendUploadResult(service, result.success, result.message)
}

/** Retry (RETRY_TRACKLOG_UPLOAD): uploads again at once, without the safety check. */
suspend fun LogMonitorService.retryTracklogUpload(serverKey: String, userName: String?) {
    val result = ExportTracklogManager(this).exportTracklogAfterLanding(serverKey, userName, true)
    log("  Retry upload completed - success: ${result.success}, ${result.message}")
    sendUploadResult(this, result.success, result.message)
}

private fun sendUploadResult(context: Context, success: Boolean, message: String) {
    context.sendBroadcast(
        Intent("com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT").setPackage(context.packageName)
            .putExtra("success", success).putExtra("message", message)
    )
}
