/*
 * Routes broadcasts received by the monitoring service to one of five handlers, chosen at
 * construction by handlerId, so each instance serves one group of actions. The app-event handler
 * logs the whole intent, derives an event name from the action or an extra, and hands it with any
 * formatArgs to service.processEvent. The safe-landing handlers clear the notification, the
 * timeout job and the reminder sound, then either start queued tracklog uploads or call
 * XCTrackHelper.restoreXCTrack. The tracklog handlers retry or cancel uploads keyed by server and
 * user, and the vario handler toggles a notification. State shared with the service includes
 * pendingTracklogUploads, tracklogUploadJobs, safeLandingTimeoutJob and mediaPlayer, and longer
 * work is launched on service.serviceScope so onReceive returns without waiting.
 */
package com.xc.air3xctaddon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch

/**
 * AppEventBroadcastReceiver - Single BroadcastReceiver class for the service broadcasts.
 *
 * The handler ID passed to the constructor selects which broadcast is handled.
 */
internal class AppEventBroadcastReceiver(
    private val service: LogMonitorService,
    private val handlerId: Int
) : BroadcastReceiver() {

    /**
     * Dispatch depends only on handlerId, not on the action, and each handler then checks the
     * action itself. Any id outside 0–3, including HANDLER_VARIO_DETECTION (4), falls to the vario
     * handler.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        when (handlerId) {
            HANDLER_APP_EVENT -> handleAppEvent(intent)
            HANDLER_FINISH_SAFE_LANDING -> handleSafeLanding(intent)
            HANDLER_RETRY_TRACKLOG -> handleRetryTracklogUpload(intent)
            HANDLER_CANCEL_TRACKLOG -> handleCancelTracklogUpload(intent)
            else -> handleVarioDetection(intent)
        }
    }

    /**
     * Logs every received intent in detail, then resolves it in priority order: UPDATE_EVENTS
     * refreshes the dynamic receiver, KeyEvent is processed with null args, and any other action
     * goes through event-name derivation. A null intent is ignored before anything is logged.
     */
    private fun handleAppEvent(intent: Intent?) {
        intent ?: return

        // Log ALL received intents with full details
        val timestamp = java.text.SimpleDateFormat("HH:mm:ss.SSS", java.util.Locale.getDefault())
            .format(java.util.Date())
        service.log("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        service.log("███ BROADCAST RECEIVED ███")
        service.log("Time: $timestamp")
        service.log("Action: ${intent.getAction()}")
        service.log("From package: ${intent.getStringExtra("package") ?: "unknown"}")
        service.log("Intent flags: ${intent.getFlags()}")
        service.log("Data: ${intent.getDataString() ?: "null"}")
        service.log("Type: ${intent.getType() ?: "null"}")
        service.log("Categories: ${intent.getCategories()?.joinToString(", ") ?: "none"}")
        // A null action gives false here rather than throwing, because of the safe call compared
        // with true.
        service.log("Is XCTrack event: ${intent.getAction()?.startsWith("org.xcontest.XCTrack.") == true}")

        // Log extras if present
        val extrasKeys = intent.getExtras()?.keySet()?.joinToString(", ") ?: "none"
        service.log("Extras keys: $extrasKeys")

        // Log detailed extras content
        intent.getExtras()?.let { bundle ->
            service.log("Detailed extras:")
            // bundle.get is the untyped getter, so extras of any type are logged with their
            // runtime class name, and a null value prints as null.
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                service.log("  $key (${value?.javaClass?.simpleName ?: "null"}) = $value")
            }
        }

        android.util.Log.d("LogMonitorService", "Received intent: action=${intent.getAction()}, extras=$extrasKeys")

        // Handle UPDATE_EVENTS broadcast
        if (intent.action == "com.xc.air3xctaddon.UPDATE_EVENTS") {
            service.log("Processing UPDATE_EVENTS broadcast - will update IntentFilter")
            android.util.Log.d("LogMonitorService", "Received UPDATE_EVENTS broadcast, updating IntentFilter")
            // The update is launched and the method returns at once, so this broadcast is never
            // passed to processEvent as an event.
            service.serviceScope.launch {
                service.updateDynamicBroadcastReceiver()
            }
            return
        }

        // Special handling for XCTrack KeyEvent
        if (intent.action == "org.xcontest.XCTrack.KeyEvent") {
            service.log("Processing XCTrack KeyEvent as event: KeyEvent")
            android.util.Log.d("LogMonitorService", "Processed KeyEvent intent as event: KeyEvent")
            service.serviceScope.launch {
                service.processEvent("KeyEvent", null) // KeyEvent has no formatArgs
            }
            return
        }

        // Standard handling for all other events
        val eventName = when {
            // The first prefix is stripped to leave the event name; for example an action ending
            // in ".Event.TAKEOFF" under that prefix yields "TAKEOFF".
            intent.action?.startsWith("org.xcontest.XCTrack.Event.") == true ->
                intent.action?.removePrefix("org.xcontest.XCTrack.Event.")
            // The exact EVENT action must be tested before the generic package prefix below, or it
            // would yield the name "EVENT" instead of the "event" extra, which may itself be null.
            intent.action == "com.xc.air3xctaddon.EVENT" ->
                intent.getStringExtra("event")
            // Any other action under this package yields its suffix, such as "FOO" from
            // com.xc.air3xctaddon.FOO; UPDATE_EVENTS never reaches this point because it returned
            // earlier.
            intent.action?.startsWith("com.xc.air3xctaddon.") == true ->
                intent.action?.removePrefix("com.xc.air3xctaddon.")
            else -> null
        }

        // Extract formatArgs from intent extras
        val formatArgs = intent.getSerializableExtra("formatArgs")

        // formatArgs is null when the extra is absent and is passed to processEvent unchanged.
        service.log("Extracted event: '$eventName'")
        service.log("FormatArgs: $formatArgs")
        android.util.Log.d("LogMonitorService", "Extracted event: $eventName, formatArgs=$formatArgs")

        // A null name, from an unknown action or an EVENT action without an "event" extra, only
        // logs a warning and nothing is processed.
        if (eventName != null) {
            service.log("*** CALLING processEvent('$eventName', $formatArgs) ***")
            service.serviceScope.launch {
                service.processEvent(eventName, formatArgs)
            }
        } else {
            service.log("⚠ WARNING: No event could be extracted from action: ${intent.getAction()}")
            android.util.Log.w("LogMonitorService", "No event extracted from action: ${intent.getAction() ?: "null"}")
        }
    }

    /**
     * Only the FINISH and CANCEL actions are acted on; a null intent or any other action does
     * nothing.
     */
    private fun handleSafeLanding(intent: Intent?) {
        when (intent?.action) {
            "com.xc.air3xctaddon.FINISH_SAFE_LANDING" -> handleFinishSafeLanding(intent)
            "com.xc.air3xctaddon.CANCEL_SAFE_LANDING" -> handleCancelSafeLanding()
        }
    }

    /**
     * Runs once the dialog has closed. Queued uploads take priority: they are started and
     * restoreXCTrack is not called here. With none queued, restore runs unless the dialog was
     * opened from ControlButtons.
     */
    private fun handleFinishSafeLanding(intent: Intent?) {
        val fromControlButtons = intent?.getBooleanExtra("isPlayedFromControlButtons", false) ?: false
        service.log("Received SafeLandingDialogActivity finish broadcast")
        android.util.Log.d("LogMonitorService", "SafeLandingDialogActivity finished")
        service.log("isPlayedFromControlButtons: $fromControlButtons")

        // Hide SafeLanding notification now that dialog is closed
        service.notificationHelper.cancelSafeLandingNotification()
        service.log("SafeLanding notification hidden after dialog closed")

        service.log("SafeLanding marked as inactive")

        // Check if there are pending tracklog uploads
        // Start them FIRST instead of restoring XCTrack
        val hasPendingUploads = service.pendingTracklogUploads.isNotEmpty()
        val scope = service.serviceScope

        if (hasPendingUploads) {
            // Process all pending tracklog uploads - XCTrack should NOT be restored yet
            service.log("Processing ${service.pendingTracklogUploads.size} pending tracklog upload(s)")
            service.log("NOT restoring XCTrack yet - tracklog upload dialog will show first")
            // The queue is copied and then cleared, so each queued upload is started once and the
            // map is empty for new entries; each copied entry gets its own coroutine.
            val pendingUploads = service.pendingTracklogUploads.toMap()
            service.pendingTracklogUploads.clear()

            // Start all pending uploads in the service scope
            pendingUploads.forEach { (key, uploadInfo) ->
                scope.launch {
                    service.startTracklogUploadActivity(uploadInfo)
                }
            }
        } else if (fromControlButtons) {
            // NO pending uploads AND test from ControlButtons → Do NOT restore XCTrack
            service.log("Test from ControlButtons - NOT restoring XCTrack")
        } else {
            // NO pending uploads AND NOT from ControlButtons → Restore XCTrack
            service.log("No pending tracklog uploads - restoring XCTrack now")
            scope.launch {
                XCTrackHelper.restoreXCTrack(service)
            }
        }
    }

    /**
     * Handles the user cancelling: clears the notification, cancels the timeout job, stops and
     * frees the reminder sound, and shows a toast. Pending uploads and restoring are not touched
     * here and are left to the FINISH broadcast.
     */
    private fun handleCancelSafeLanding() {
        service.log("Received Safe Landing cancellation broadcast")
        android.util.Log.d("LogMonitorService", "Received Safe Landing cancellation broadcast")

        service.notificationHelper.cancelSafeLandingNotification()
        service.log("SafeLanding notification hidden after user cancellation")

        // Stop the Safe Landing timeout
        service.safeLandingTimeoutJob?.cancel()
        service.log("Safe Landing timeout job cancelled")
        android.util.Log.d("LogMonitorService", "Safe Landing timeout canceled")

        // Stop and release the reminder sound, if one is playing
        service.mediaPlayer?.let { player ->
            try {
                // stop is called only while playing, but reset and release run in either state, so
                // the player is freed even if it had already finished.
                if (player.isPlaying) {
                    player.stop()
                }
                player.reset()
                player.release()
                service.log("Safe Landing reminder sound stopped and released")
                android.util.Log.d("LogMonitorService", "Safe Landing reminder sound stopped")
            } catch (e: Exception) {
                service.log("✗ Error stopping Safe Landing sound: ${e.message}")
                android.util.Log.e("LogMonitorService", "Error stopping Safe Landing sound", e)
            }
            // Set to null even when stopping threw, so later code in the service sees no player.
            service.mediaPlayer = null
        }

        service.log("SafeLanding marked as inactive (cancelled by user)")
        service.serviceScope.launch { safeLandingStoppedToast(service) }
        service.log("Pending tracklog uploads will be processed after dialog closes")
        service.log("Safe Landing cancelled - waiting for dialog to finish before processing pending tasks")
        android.util.Log.d("LogMonitorService", "Safe Landing cancelled - dialog will handle app restoration")
    }

    /**
     * Retries only with a non-empty serverKey; a missing extra becomes "" and is rejected with a
     * log line. userName may be null and is passed through as it is.
     */
    private fun handleRetryTracklogUpload(intent: Intent?) {
        if (intent?.action == "com.xc.air3xctaddon.RETRY_TRACKLOG_UPLOAD") {
            val serverKey = intent.getStringExtra("serverKey") ?: ""
            val userName = intent.getStringExtra("userName")

            service.log("Received retry tracklog upload broadcast")
            service.log("  Server: $serverKey")
            service.log("  User: $userName")

            if (serverKey.isNotEmpty()) {
                service.serviceScope.launch {
                    service.retryTracklogUpload(serverKey, userName)
                }
            } else {
                service.log("  ✗ Retry failed: empty serverKey")
            }
        }
    }

    private fun handleCancelTracklogUpload(intent: Intent?) {
        if (intent?.action == "com.xc.air3xctaddon.CANCEL_TRACKLOG_UPLOAD") {
            val serverKey = intent.getStringExtra("serverKey") ?: ""
            val userName = intent.getStringExtra("userName")
            val isPlayedFromControlButtons = intent.getBooleanExtra("isPlayedFromControlButtons", false)

            service.log("Received cancel tracklog upload broadcast")
            service.log("  Server: $serverKey")
            service.log("  User: $userName")
            service.log("  isPlayedFromControlButtons: $isPlayedFromControlButtons")

            // Cancel the Job
            val jobKey = "${serverKey}_${userName ?: "default"}"
            // Jobs and pending uploads share keys of the form serverKey_userName, with "default"
            // for a null user; for example server "a" with no user gives "a_default".
            val job = service.tracklogUploadJobs[jobKey]
            if (job != null) {
                job.cancel()
                service.tracklogUploadJobs.remove(jobKey)
                service.log("  ✓ Cancelled upload job: $jobKey")
            } else {
                service.log("  ⚠ No active job found for: $jobKey")
            }

            // Remove from pending queue (if present)
            if (service.pendingTracklogUploads.containsKey(jobKey)) {
                // Removing the entry here keeps handleFinishSafeLanding from starting this upload
                // later.
                service.pendingTracklogUploads.remove(jobKey)
                service.log("  ✓ Removed from pending queue: $jobKey")
            }

            // Restore XCTrack ONLY if NOT started from ControlButtons
            if (!isPlayedFromControlButtons) {
                service.log("  → Restoring XCTrack (started from LogMonitorService)")
                service.serviceScope.launch {
                    XCTrackHelper.restoreXCTrack(service)
                }
            } else {
                service.log("  → NOT restoring XCTrack (started from ControlButtons)")
            }
        }
    }

    /**
     * Maps the start and stop actions to updateVarioNotification(true) and (false); a null intent
     * or any other action is ignored.
     */
    private fun handleVarioDetection(intent: Intent?) {
        when (intent?.action) {
            "com.xc.air3xctaddon.VARIO_DETECTION_STARTED" -> {
                service.log("Received VARIO_DETECTION_STARTED broadcast - updating notification")
                android.util.Log.d("LogMonitorService", "Vario detection started - updating notification")
                service.updateVarioNotification(true)
            }
            "com.xc.air3xctaddon.VARIO_DETECTION_STOPPED" -> {
                service.log("Received VARIO_DETECTION_STOPPED broadcast - updating notification")
                android.util.Log.d("LogMonitorService", "Vario detection stopped - updating notification")
                service.updateVarioNotification(false)
            }
        }
    }

    /**
     * Handler ids passed to the constructor; 4 has no case of its own in onReceive and is reached
     * through its else branch.
     */
    companion object {
        const val HANDLER_APP_EVENT = 0
        const val HANDLER_FINISH_SAFE_LANDING = 1
        const val HANDLER_RETRY_TRACKLOG = 2
        const val HANDLER_CANCEL_TRACKLOG = 3
        const val HANDLER_VARIO_DETECTION = 4
    }
}
