/*
 * Runs a two-stage SafeLanding countdown. After the reminder timeout it plays the configured alert
 * sound if doNotSendState is still set. After the remaining time it requests the current location
 * and sends a Telegram message with it. doNotSendState is the shared switch between the stages:
 * clearing it during either wait skips the later stage, and this function clears it once the
 * message is requested or on any error.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.RowConfig.SoundCallback
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.delay

internal suspend fun safeLandingTimeout(
    event: EventConfig,
    soundPlayer: SoundCallback,
    chatId: String,
    message: String,
    telegramHelper: TelegramBotHelper,
    doNotSendState: MutableState<Boolean>,
    context: Context
) {
    try {
        // Wait for reminderTimeout
        delay(event.safeLandingReminderTimeout * 1000L)
        if (doNotSendState.value) {
            // Play sound after reminderTimeout
            if (event.safeLandingSoundFile.isNotEmpty()) {
                Log.d("ControlButtons", "Playing SafeLanding sound after reminder timeout: ${event.safeLandingSoundFile}")
                // valueOf throws for a stored name that matches no VolumeType, and the catch then
                // skips the message stage entirely.
                val volumeType = VolumeType.valueOf(event.safeLandingVolumeType)
                soundPlayer.invoke(
                    event.safeLandingSoundFile,
                    volumeType,
                    event.safeLandingVolumePercentage,
                    event.safeLandingPlayCount
                )
            }
        }
        // Wait for (doNotSendTimeout - reminderTimeout) seconds
        delay((event.safeLandingDoNotSendTimeout - event.safeLandingReminderTimeout) * 1000L)
        // The second wait is the difference of the two timeouts, so reminder 60 and do-not-send
        // 300 put this check about 300 s after the start. A non-positive difference makes delay
        // return at once.
        if (doNotSendState.value) {
            // Send Telegram message with position after doNotSendTimeout
            Log.d("ControlButtons", "Sending Telegram position and message after do-not-send timeout: chatId=$chatId, message=$message")
            telegramHelper.getCurrentLocation(
                LocationAndMessageCallback(telegramHelper, chatId, event, message, context, 2),
                LocationErrorCallback(telegramHelper, chatId, message, context, 2)
            )
            // The flag is reset once the location request is issued, not when the message is
            // delivered.
            doNotSendState.value = false
        }
    } catch (e: Exception) {
        Log.e("ControlButtons", "Error in SafeLanding timeout handling: $e")
        // Exceptions are caught here, including cancellation while waiting in delay, and each one
        // resets the flag.
        doNotSendState.value = false
    }
}
