/*
 * Handles one press of the Zello PTT control as a two-stroke toggle, with the stroke tracked in
 * pressCount. On the first stroke (count 0) it requests transient ducking audio focus and may play
 * an ascending melody. It then broadcasts a Zello PTT down intent and an up intent, and may launch
 * zelloPttTimeoutJob to perform the second stroke automatically. On the second stroke it cancels
 * that timeout, may play a descending melody, and sends the same down/up pair. It then resets the
 * count to 0 and abandons audio focus. pressCount and timeoutJob are shared with the timeout
 * coroutine, so the same state objects must be passed on every call.
 */
package com.xc.air3xctaddon.ui.components

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.PttEvent
import com.xc.air3xctaddon.utils.SoundPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun zelloPttPressJob(
    context: Context,
    playSoundsKey: Preferences.Key<Boolean>,
    timeoutKey: Preferences.Key<Int>,
    enableTimeoutKey: Preferences.Key<Boolean>,
    event: PttEvent,
    soundPlayer: SoundPlayer,
    scope: CoroutineScope,
    preferences: State<Preferences>,
    pressCount: MutableIntState,
    timeoutJob: MutableState<Job?>
) {
    try {
        Log.d("ControlButtons", "Context type: ${context.javaClass.simpleName}")
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A new focus request is built on every press. The first stroke's request is handed to the
        // timeout job, and the second stroke abandons its own.
        val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
        }.build()
        val result = if (focusRequest != null) {
            audioManager.requestAudioFocus(focusRequest)
        } else {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        }
        Log.d("ControlButtons", "Audio focus request result: $result")
        // Settings are read from a snapshot taken at press time. Missing keys default to sounds
        // on, 60 seconds and timeout enabled, and a stored 45 gives timeoutMillis 45000.
        val prefs = preferences.value
        val playZelloSounds = prefs[playSoundsKey] ?: true
        val timeoutSecondStroke = prefs[timeoutKey] ?: 60
        val enableTimeout = prefs[enableTimeoutKey] ?: true
        val timeoutMillis = (timeoutSecondStroke * 1000L)
        Log.d("ControlButtons", "ZELLO_PTT: playZelloSounds=$playZelloSounds, timeoutSecondStroke=$timeoutMillis, enableTimeout=$enableTimeout, event=${event.eventName}, configId=${event.configId}")
        val currentTime = System.currentTimeMillis()
        // Only a count of 0 starts a cycle; any other value is handled as the second stroke.
        if (pressCount.intValue == 0) {
            if (playZelloSounds) {
                Log.d("ControlButtons", "Playing ascending melody for ZELLO_PTT first stroke at ${System.currentTimeMillis()}")
                soundPlayer.playAscendingMelody()
                // With sounds on, the down broadcast follows the melody start by 80 ms. In both
                // branches, down and up are sent 100 ms apart.
                delay(80L)
                val intent = Intent("com.zello.ptt.down").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT down intent at ${System.currentTimeMillis()}")
                context.sendBroadcast(intent)
                Log.d("ControlButtons", "Sent ZELLO_PTT down intent at ${System.currentTimeMillis()}")
                delay(100L)
                val upIntent = Intent("com.zello.ptt.up").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT up intent at ${System.currentTimeMillis()}")
                context.sendBroadcast(upIntent)
                Log.d("ControlButtons", "Sent ZELLO_PTT up intent at ${System.currentTimeMillis()}")
            } else {
                val intent = Intent("com.zello.ptt.down").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT down intent (no sound) at ${System.currentTimeMillis()}")
                context.sendBroadcast(intent)
                Log.d("ControlButtons", "Sent ZELLO_PTT down intent (no sound) at ${System.currentTimeMillis()}")
                delay(100L)
                val upIntent = Intent("com.zello.ptt.up").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT up intent (no sound) at ${System.currentTimeMillis()}")
                context.sendBroadcast(upIntent)
                Log.d("ControlButtons", "Sent ZELLO_PTT up intent (no sound) at ${System.currentTimeMillis()}")
            }
            // Any earlier timeout is cancelled before a new one is launched, so a leftover job
            // cannot fire on top of this cycle. The new job runs in scope, and this function does
            // not wait for it.
            if (enableTimeout) {
                timeoutJob.value?.cancel()
                Log.d("ControlButtons", "Scheduling timeout of $timeoutMillis ms for ZELLO_PTT second stroke")
                timeoutJob.value = scope.launch {
                    zelloPttTimeoutJob(
                        timeoutMillis = timeoutMillis,
                        playZelloSounds = playZelloSounds,
                        soundPlayer = soundPlayer,
                        context = context,
                        focusRequest = focusRequest,
                        audioManager = audioManager,
                        event = event,
                        pressCount = pressCount
                    )
                }
            } else {
                Log.d("ControlButtons", "Timeout disabled for ZELLO_PTT second stroke")
            }
            // The count becomes 1 only after the broadcasts and scheduling. If an exception
            // interrupts them, it stays 0 and the next press is again a first stroke.
            pressCount.intValue = 1
            Log.d("ControlButtons", "ZELLO_PTT first stroke, zelloPressCount set to 1, time=$currentTime")
        } else {
            // Cancelling the pending timeout first keeps zelloPttTimeoutJob from sending a
            // duplicate second stroke.
            timeoutJob.value?.cancel()
            Log.d("ControlButtons", "Cancelled timeout for ZELLO_PTT second stroke")
            if (playZelloSounds) {
                Log.d("ControlButtons", "Playing descending melody for ZELLO_PTT second stroke at ${System.currentTimeMillis()}")
                soundPlayer.playDescendingMelody()
                // The pause after the descending melody is one second, much longer than the 80 ms
                // before the first stroke's broadcast.
                delay(1000L)
                val intent = Intent("com.zello.ptt.down").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT down intent for second stroke at ${System.currentTimeMillis()}")
                context.sendBroadcast(intent)
                Log.d("ControlButtons", "Sent ZELLO_PTT down intent for second stroke at ${System.currentTimeMillis()}")
                delay(100L)
                val upIntent = Intent("com.zello.ptt.up").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT up intent for second stroke at ${System.currentTimeMillis()}")
                context.sendBroadcast(upIntent)
                Log.d("ControlButtons", "Sent ZELLO_PTT up intent for second stroke at ${System.currentTimeMillis()}")
            } else {
                val intent = Intent("com.zello.ptt.down").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT down intent for second stroke (no sound) at ${System.currentTimeMillis()}")
                context.sendBroadcast(intent)
                Log.d("ControlButtons", "Sent ZELLO_PTT down intent for second stroke (no sound) at ${System.currentTimeMillis()}")
                delay(100L)
                val upIntent = Intent("com.zello.ptt.up").apply { putExtra("com.zello.stayHidden", true) }
                Log.d("ControlButtons", "Sending ZELLO_PTT up intent for second stroke (no sound) at ${System.currentTimeMillis()}")
                context.sendBroadcast(upIntent)
                Log.d("ControlButtons", "Sent ZELLO_PTT up intent for second stroke (no sound) at ${System.currentTimeMillis()}")
            }
            // Resetting to 0 makes the next press begin a new cycle.
            pressCount.intValue = 0
            Log.d("ControlButtons", "Normal second stroke, zelloPressCount reset to 0 for event: ${event.eventName}")
            Log.d("ControlButtons", "ZELLO_PTT second stroke completed, final zelloPressCount=${pressCount.intValue}, time=$currentTime for event: ${event.eventName}")
            // Focus is released only here and in the timeout job. With the timeout disabled and no
            // second press, the first stroke's focus stays held.
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest)
            } else {
                audioManager.abandonAudioFocus(null)
            }
            Log.d("ControlButtons", "Abandoned audio focus after second stroke")
        }
    } catch (e: Exception) {
        // A failure cancels any pending timeout, so no automatic stroke follows, while pressCount
        // keeps whatever value it had reached. Cancellation of this coroutine during a delay also
        // lands here.
        Log.e("ControlButtons", "Failed to send Zello PTT intents for event: ${event.eventName}, configId=${event.configId}", e)
        timeoutJob.value?.cancel()
    }
}
