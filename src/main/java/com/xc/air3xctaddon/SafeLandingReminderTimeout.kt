/*
 * Runs a two-stage safe-landing countdown. After the reminder delay it may play a reminder sound.
 * After the rest of the do-not-send period it hides the safe-landing notification, fetches the
 * current location and sends it with a message to the given Telegram chat, then broadcasts a
 * finish action. The whole sequence sits in one try block, so any exception, including coroutine
 * cancellation during a delay, is logged and ends the sequence early, with no message sent if it
 * comes before that step.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.EventConfig

suspend fun safeLandingReminderTimeout(
    service: LogMonitorService,
    task: EventConfig,
    chatId: String,
    capturedTarget: String?,
    telegramTimestamp: Long
) {
    try {
        service.log("    → Waiting ${task.safeLandingReminderTimeout}s for reminder...")
        // Timeouts are in seconds and delay takes milliseconds; the 1000L literal makes the
        // product a Long.
        kotlinx.coroutines.delay(task.safeLandingReminderTimeout * 1000L)
        if (task.safeLandingSoundFile.isNotEmpty()) {
            service.log("    → Playing reminder sound: '${task.safeLandingSoundFile}'")
            val player = android.media.MediaPlayer()
            // valueOf throws for a name that matches no constant, which jumps to the catch and
            // skips the message.
            val volumeType = com.xc.air3xctaddon.sound.VolumeType.valueOf(task.safeLandingVolumeType)
            service.playReminderSound(
                soundFileName = task.safeLandingSoundFile,
                volumeType = volumeType,
                volumePercentage = task.safeLandingVolumePercentage,
                playCount = task.safeLandingPlayCount,
                player = player
            )
            // Stores the player on the service, where safeLandingTimeoutSequence reads it back to
            // stop and release it.
            service.mediaPlayer = player
        } else {
            service.log("    → No reminder sound configured")
        }
        // Both timeouts count from the same start, so reminder 60 and do-not-send 300 give a
        // further 240 s wait; a negative difference makes delay return at once.
        val remainingWait = task.safeLandingDoNotSendTimeout - task.safeLandingReminderTimeout
        service.log("    → Waiting additional ${remainingWait}s for do-not-send timeout...")
        kotlinx.coroutines.delay(remainingWait * 1000L)
        service.log("    → Do-not-send timeout reached - sending message")
        service.notificationHelper.cancelSafeLandingNotification()
        service.log("    → SafeLanding notification hidden (timeout reached)")
        val telegramHelper = service.telegramBotHelper
        // The message is sent only from onSuccess; onError just logs, and the finish broadcast
        // below is still sent.
        telegramHelper.getCurrentLocation(
            onSuccess = { location ->
                telegramHelper.sendMessageAndPosition(chatId, location, capturedTarget, telegramTimestamp)
            },
            onError = { e ->
                service.log("    ✗ Failed to get location for Telegram message: ${e.message}")
            }
        )
        val intent = android.content.Intent("com.xc.air3xctaddon.FINISH_SAFE_LANDING").apply { setPackage(service.packageName) }
        service.sendBroadcast(intent)
        service.log("    → Sent finish broadcast to SafeLandingDialogActivity")
    } catch (e: Exception) {
        service.log("    ✗ Error in SafeLanding timeout sequence: ${e.message}")
        service.log("    Exception type: ${e::class.simpleName}")
    }
}
