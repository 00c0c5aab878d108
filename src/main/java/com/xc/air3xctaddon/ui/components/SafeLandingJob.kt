/*
 * Runs a two-stage countdown for a safe-landing event that only acts while doNotSendState stays
 * true. After reminderSeconds it plays the event's sound through host. After totalSeconds in all
 * it asks botHelper for the current location and passes the message to success and error
 * callbacks, then clears the flag. Setting doNotSendState to false elsewhere during either wait
 * stops the later steps.
 */
package com.xc.air3xctaddon.ui.components

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.PttEvent
import com.xc.air3xctaddon.TelegramBotHelper
import com.xc.air3xctaddon.VolumeType
import com.xc.air3xctaddon.ui.ControlUiHost
import kotlinx.coroutines.delay

internal suspend fun safeLandingJob(
    event: PttEvent,
    host: ControlUiHost,
    chatId: String,
    message: String,
    botHelper: TelegramBotHelper,
    doNotSendState: MutableState<Boolean>,
    context: Context
) {
    try {
        delay(event.reminderSeconds * 1000L)
        if (doNotSendState.value && event.soundName.isNotEmpty()) {
            Log.d("ControlButtons", "Playing SafeLanding sound after reminder timeout: ${event.soundName}")
            host(event.soundName, VolumeType.valueOf(event.volumeType), event.volume, event.soundSpeed)
        }
        // Waits only for the rest of totalSeconds. With reminder 60 and total 300 this waits a
        // further 240 s, so the send comes at 300 s.
        delay((event.totalSeconds - event.reminderSeconds) * 1000L)
        if (doNotSendState.value) {
            Log.d("ControlButtons", "Sending Telegram position and message after do-not-send timeout: chatId=$chatId, message=$message")
            botHelper.getCurrentLocation(
                SuccessCallback(botHelper, chatId, event, message, context, 1),
                ErrorCallback(botHelper, chatId, message, context, 1)
            )
            doNotSendState.value = false
        }
    } catch (e: Exception) {
        Log.e("ControlButtons", "Error in SafeLanding timeout handling: $e")
        // Any failure, including VolumeType.valueOf on an unknown name or cancellation during a
        // delay, clears the flag so no send is left pending.
        doNotSendState.value = false
    }
}
