/*
 * Drives the safe-landing timeout for a configured event. It waits the reminder period and may
 * start a reminder sound, then waits out the rest of the do-not-send period. It then stops and
 * releases the sound and passes the captured flight and Telegram settings to the service to send
 * safe-landing messages. Last, it broadcasts a finish action to this app's package. chatId and
 * deviceName arrive as Ref holders and are read only at send time, so values filled in later, for
 * example by loadTelegramTask, are used.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.EventConfig
import kotlin.jvm.internal.Ref

suspend fun safeLandingTimeoutSequence(
    service: LogMonitorService,
    task: EventConfig,
    capturedModeLanded: Boolean,
    chatId: Ref.ObjectRef<String?>,
    deviceName: Ref.ObjectRef<String?>,
    capturedSendNumericPilotId: Boolean,
    takeoffRegions: ArrayList<String>,
    waypointName: String,
    capturedSendNumericPilotIdWithHashtag: Boolean,
    location: Long
) {
    try {
        service.log("    → Waiting ${task.safeLandingReminderTimeout}s for reminder...")
        // Seconds are converted to milliseconds; a cancellation during this delay reaches the
        // outer catch, so no messages are sent.
        kotlinx.coroutines.delay(task.safeLandingReminderTimeout * 1000L)
        if (task.safeLandingSoundFile.isNotEmpty()) {
            service.log("    → Playing reminder sound: '${task.safeLandingSoundFile}'")
            val player = android.media.MediaPlayer()
            val volumeType = com.xc.air3xctaddon.sound.VolumeType.valueOf(task.safeLandingVolumeType)
            service.playReminderSound(
                soundFileName = task.safeLandingSoundFile,
                volumeType = volumeType,
                volumePercentage = task.safeLandingVolumePercentage,
                playCount = task.safeLandingPlayCount,
                player = player
            )
            service.mediaPlayer = player
        }
        val remainingWait = task.safeLandingDoNotSendTimeout - task.safeLandingReminderTimeout
        // Skips the second wait when do-not-send is not longer than the reminder; reminder 60 and
        // do-not-send 30 give -30, so messages go out right after the reminder.
        if (remainingWait > 0) {
            service.log("    → Waiting additional ${remainingWait}s for do-not-send timeout...")
            kotlinx.coroutines.delay(remainingWait * 1000L)
        }
        service.log("    → Do-not-send timeout reached - sending messages")
        // Releases whatever player the service holds at this point, then clears the field so the
        // same player is not released again.
        val player = service.mediaPlayer
        if (player != null) {
            try {
                if (player.isPlaying) player.stop()
                player.reset()
                player.release()
                service.log("    → Stopped reminder sound")
            } catch (e: Exception) {
                service.log("    ⚠ Error stopping sound: ${e.message}")
            }
            service.mediaPlayer = null
        }
        // The value passed in as location is forwarded here as startTime.
        service.sendSafeLandingMessages(
            capturedModeLanded,
            chatId.element,
            deviceName.element,
            capturedSendNumericPilotId,
            takeoffRegions,
            waypointName,
            capturedSendNumericPilotIdWithHashtag,
            triggerEvent = task.event,
            startTime = location,
            reason = "SafeLanding timeout"
        )
        // setPackage limits delivery of this broadcast to components in this app's own package.
        val intent = android.content.Intent("com.xc.air3xctaddon.FINISH_SAFE_LANDING").apply { setPackage(service.packageName) }
        service.sendBroadcast(intent)
        service.log("    → Sent finish broadcast to SafeLandingDialogActivity")
    } catch (e: Exception) {
        service.log("    ✗ Error in SafeLanding timeout: ${e.message}")
    }
}
