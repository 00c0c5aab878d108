package com.xc.air3xctaddon

import android.content.Intent
import android.provider.Settings
import com.xc.air3xctaddon.Export.ExportTracklogManager
import com.xc.air3xctaddon.Export.TracklogUploadResultDialogActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * The tracklog upload after landing: shows the upload overlay (when the app may draw over
 * XCTrack), waits the account's delay, uploads the newest tracklog and sends the result to the
 * overlay. Cancelling the job (CANCEL_TRACKLOG_UPLOAD) stops it before the upload.
 */
suspend fun processPendingTracklogUploadJob(service: LogMonitorService, info: TracklogUploadInfo, jobKey: String) {
    try {
        if (Settings.canDrawOverlays(service)) {
            val dialogIntent = Intent(service, TracklogUploadResultDialogActivity::class.java)
                .putExtra("uploading", true)
                .putExtra("delaySeconds", info.uploadDelay)
                .putExtra("serverKey", info.serverKey)
                .putExtra("userName", info.userName)
                .putExtra("isPlayedFromControlButtons", false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            service.startActivity(dialogIntent)
        } else {
            service.log("  No overlay permission - uploading without the result dialog")
        }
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
