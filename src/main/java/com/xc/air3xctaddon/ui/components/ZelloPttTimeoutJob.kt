/*
 * Waits timeoutMillis in a coroutine that zelloPttPressJob launches after a first stroke. If
 * pressCount is still 1, it sends the Zello PTT down and up broadcasts 100 ms apart and resets the
 * count to 0. When sounds are on, a descending melody and a one-second pause come before the
 * broadcasts. Audio focus is abandoned whether or not the stroke was sent.
 */
package com.xc.air3xctaddon.ui.components

import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.util.Log
import androidx.compose.runtime.MutableIntState
import com.xc.air3xctaddon.PttEvent
import com.xc.air3xctaddon.utils.SoundPlayer
import kotlinx.coroutines.delay

// Performs the second stroke automatically if no second press came within the timeout
internal suspend fun zelloPttTimeoutJob(
    timeoutMillis: Long,
    playZelloSounds: Boolean,
    soundPlayer: SoundPlayer,
    context: Context,
    focusRequest: AudioFocusRequest?,
    audioManager: AudioManager,
    event: PttEvent,
    pressCount: MutableIntState
) {
    try {
        // A manual second press cancels the job during this wait, which throws
        // CancellationException. The catch below logs it, so neither the stroke nor the focus
        // release happens here.
        delay(timeoutMillis)
        // Any value other than 1 means the cycle was already closed, so the stroke is skipped.
        if (pressCount.intValue == 1) {
            if (playZelloSounds) {
                Log.d("ControlButtons", "Playing descending melody for ZELLO_PTT automatic second stroke at ${System.currentTimeMillis()}")
                soundPlayer.playDescendingMelody()
                delay(1000L)
                val intent = Intent("com.zello.ptt.down").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT down intent for automatic second stroke at ${System.currentTimeMillis()}")
                context.sendBroadcast(intent)
                Log.d("ControlButtons", "Sent ZELLO_PTT down intent for automatic second stroke at ${System.currentTimeMillis()}")
                delay(100L)
                val upIntent = Intent("com.zello.ptt.up").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT up intent for automatic second stroke at ${System.currentTimeMillis()}")
                context.sendBroadcast(upIntent)
                Log.d("ControlButtons", "Sent ZELLO_PTT up intent for automatic second stroke at ${System.currentTimeMillis()}")
            } else {
                val intent = Intent("com.zello.ptt.down").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT down intent for automatic second stroke (no sound) at ${System.currentTimeMillis()}")
                context.sendBroadcast(intent)
                Log.d("ControlButtons", "Sent ZELLO_PTT down intent for automatic second stroke (no sound) at ${System.currentTimeMillis()}")
                delay(100L)
                val upIntent = Intent("com.zello.ptt.up").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT up intent for automatic second stroke (no sound) at ${System.currentTimeMillis()}")
                context.sendBroadcast(upIntent)
                Log.d("ControlButtons", "Sent ZELLO_PTT up intent for automatic second stroke (no sound) at ${System.currentTimeMillis()}")
            }
            // Resetting to 0 lets the next press start a fresh cycle.
            pressCount.intValue = 0
            Log.d("ControlButtons", "Automatic second stroke completed, zelloPressCount reset to 0")
        } else {
            Log.d("ControlButtons", "Second stroke already occurred, skipping automatic stroke")
        }
        // This runs on both branches and releases the focus the first stroke requested. With the
        // default 60 s setting, focus is held for about a minute.
        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest)
        } else {
            audioManager.abandonAudioFocus(null)
        }
        Log.d("ControlButtons", "Abandoned audio focus after automatic second stroke")
    } catch (e: Exception) {
        // If a broadcast or the sound throws before the reset, pressCount stays 1 and the next
        // press is handled as a second stroke.
        Log.e("ControlButtons", "Error in timeout job for event: ${event.eventName}, configId=${event.configId}", e)
    }
}
