package com.xc.air3xctaddon

import android.content.Intent
import com.xc.air3xctaddon.Export.ExportTracklogManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * The tracklog upload after landing: waits the account's delay, uploads the newest tracklog and
 * sends the result to the upload overlay (UPDATE_UPLOAD_RESULT). Cancelling the job
 * (CANCEL_TRACKLOG_UPLOAD) stops it before the upload.
 */
suspend fun processPendingTracklogUploadJob(service: LogMonitorService, info: TracklogUploadInfo, jobKey: String) {
    try {
        service.log("  Waiting ${info.uploadDelay}s before the upload to ${info.serverKey} (${info.eventName})")
        delay(info.uploadDelay * 1000L)
        val result = ExportTracklogManager(service).exportTracklogAfterLanding(info.serverKey, info.userName, false)
        service.log("  Upload to ${info.serverKey} finished - success: ${result.success}, ${result.message}")
        service.sendBroadcast(
            Intent("com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT").setPackage(service.packageName)
                .putExtra("success", result.success).putExtra("message", result.message)
        )
    } catch (e: CancellationException) {
        service.log("  Upload job $jobKey cancelled")
    } catch (e: Exception) {
        service.log("  ✗ Upload job $jobKey failed: ${e.message}")
        service.sendBroadcast(
            Intent("com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT").setPackage(service.packageName)
                .putExtra("success", false).putExtra("message", "Error: ${e.message}")
        )
    } finally {
        service.tracklogUploadJobs.remove(jobKey)
    }
}
