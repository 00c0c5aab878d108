package com.xc.air3xctaddon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import com.xc.air3xctaddon.Export.ExportTracklogManager
import com.xc.air3xctaddon.Export.TracklogUploadResultDialogActivity
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.settings.SettingsRepository
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

/**
 * Shows the upload dialog, waits the configured delay, runs the export and sends the result to the
 * dialog by broadcast; the cancel receiver is always unregistered on exit.
 */
suspend fun uploadJob(
    scope: CoroutineScope,
    context: Context,
    serverKey: String,
    exporter: ExportTracklogManager,
    cancelReceiverRef: Ref.ObjectRef<BroadcastReceiver?>
) {
    try {
        // Get task name for this server
        val db = AppDatabase.getDatabase(context)
        val task = withContext(Dispatchers.IO) {
            // Look up the task configured for this server
            findExportTracklogTask(db, serverKey)
        }
        // With no task for this server, userName stays null and is passed on as null.
        val userName = task?.taskName

        // Get the delay setting
        val config = SettingsRepository.getTracklogExportConfig(serverKey, userName)
        // Falls back to 15 seconds when no export config exists.
        val delaySeconds = config?.delaySeconds ?: 15

        Log.d("ControlButtons", "Starting tracklog export for server: $serverKey, user: $userName, delay: ${delaySeconds}s")

        // Check if we have overlay permission before trying to show the dialog
        if (!Settings.canDrawOverlays(context)) {
            Log.w("ControlButtons", "No overlay permission - cannot show upload dialog")

            // Without overlay permission no dialog is started and the export does not run.
            withContext(Dispatchers.Main) {
                showUploadDialogToast(context)
            }
            return
        }

// Start progress dialog immediately
        val dialogIntent = Intent(context, TracklogUploadResultDialogActivity::class.java)
        dialogIntent.putExtra("uploading", true) // Show progress spinner
        dialogIntent.putExtra("delaySeconds", delaySeconds) // Show delay in message
        dialogIntent.putExtra("serverKey", serverKey)
        dialogIntent.putExtra("userName", userName)
        dialogIntent.putExtra("isPlayedFromControlButtons", true)
        // NEW_TASK is required because this context may not be an Activity.
        dialogIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
        )
        try {
            context.startActivity(dialogIntent)
            Log.d("ControlButtons", "Upload progress dialog started from play button")
        } catch (e: Exception) {
            Log.e("ControlButtons", "Failed to start upload dialog", e)
            withContext(Dispatchers.Main) {
                showUploadDialogFailureToast(context, e)
            }
            return
        }

        // Wait for the configured delay
        Log.d("ControlButtons", "Waiting $delaySeconds second(s) before upload...")
        // Seconds to milliseconds as a Long, e.g. 15 becomes 15000; cancellation during the delay
        // throws and lands in the cancellation handler.
        delay(delaySeconds * 1000L)

        // Stops before exporting if the scope was cancelled during the delay.
        if (!scope.isActive) {
            Log.d("ControlButtons", "Upload cancelled during delay")
            return
        }

        Log.d("ControlButtons", "Starting tracklog export")

        val result = exporter.exportTracklogAfterLanding(
            serverKey = serverKey,
            userName = userName,
            bypassSafetyCheck = false
        )

        // A result from an export that finished after cancellation is dropped, not sent.
        if (!scope.isActive) {
            Log.d("ControlButtons", "Upload cancelled after completion")
            return
        }

        // Send result to dialog via broadcast
        Log.d("ControlButtons", "════ Upload completed ════")
        Log.d("ControlButtons", "Result success: ${result.success}")
        Log.d("ControlButtons", "Result message: ${result.message}")

        val updateIntent = Intent("com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT").apply {
            // Restricts delivery to receivers in this app's own package.
            setPackage(context.packageName)
            putExtra("success", result.success)
            putExtra("message", result.message)
        }
        Log.d("ControlButtons", "→ About to send broadcast with action: ${updateIntent.action}")
        Log.d("ControlButtons", "→ Broadcast extras: success=${result.success}, message=${result.message}")
        context.sendBroadcast(updateIntent)
        Log.d("ControlButtons", "→ Broadcast sent successfully")
        Log.d("ControlButtons", "→ Sent result broadcast to dialog (success=${result.success})")

        Log.d("ControlButtons", "Tracklog export result sent to dialog: success=${result.success}")

    } catch (e: CancellationException) {
        // Caught ahead of the general handler so a cancelled job sends no error broadcast.
        Log.d("ControlButtons", "Upload job cancelled by user")
    } catch (e: Exception) {
        Log.e("ControlButtons", "════ EXCEPTION in ExportTracklog ════")
        Log.e("ControlButtons", "Error exporting tracklog: ${e.message}", e)
        Log.e("ControlButtons", "Exception type: ${e::class.simpleName}")
        // Send error to dialog
        val updateIntent = Intent("com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT").apply {
            setPackage(context.packageName)
            putExtra("success", false)
            putExtra("message", "Error: ${e.message}")
        }
        context.sendBroadcast(updateIntent)
        Log.d("ControlButtons", "→ Sent error broadcast to dialog")

    } finally {
        // Runs on every exit path, early returns included; an unregister failure is only logged.
        cancelReceiverRef.element?.let { receiver ->
            try {
                context.unregisterReceiver(receiver)
                Log.d("ControlButtons", "Unregistered cancel receiver in finally block")
            } catch (e: Exception) {
                Log.e("ControlButtons", "Error unregistering cancel receiver in finally", e)
            }
        }
    }
}

/**
 * The upload at landing, run by LogMonitorService for a pending upload (see
 * LogMonitorServicePendingUploadStarter): shows the waiting overlay, waits the account's delay,
 * uploads the newest IGC of the tracklog folder and sends the result to the overlay. Cancelling
 * the job (CANCEL_TRACKLOG_UPLOAD) during the delay stops it before the upload.
 */
suspend fun processPendingTracklogUploadJob(service: LogMonitorService, info: TracklogUploadInfo, jobKey: String) {
    Log.d("LogMonitorService", "Tracklog upload $jobKey after ${info.eventName}: waiting ${info.uploadDelay}s")
    service.startActivity(Intent(service, TracklogUploadResultDialogActivity::class.java)
        .putExtra("uploading", true)
        .putExtra("delaySeconds", info.uploadDelay)
        .putExtra("serverKey", info.serverKey)
        .putExtra("userName", info.userName)
        .putExtra("isPlayedFromControlButtons", false)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION))
    fun sendResult(success: Boolean, message: String) = service.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT")
        .setPackage(service.packageName)
        .putExtra("success", success)
        .putExtra("message", message))
    // As uploadJob: a cancel sends nothing, a failure (an unreadable folder or file) goes to the overlay as an error.
    try {
        delay(info.uploadDelay * 1000L)
        val result = ExportTracklogManager(service).exportTracklogAfterLanding(info.serverKey, info.userName, false)
        Log.d("LogMonitorService", "Tracklog upload $jobKey - success: ${result.success}, ${result.message}")
        sendResult(result.success, result.message)
    } catch (e: CancellationException) {
        Log.d("LogMonitorService", "Tracklog upload $jobKey cancelled")
    } catch (e: Exception) {
        Log.e("LogMonitorService", "Tracklog upload $jobKey failed", e)
        sendResult(false, "Error: ${e.message}")
    } finally {
        // A newer upload of the same account may hold the key by now; only this job's own entry goes.
        service.tracklogUploadJobs.remove(jobKey, coroutineContext.job)
    }
}
