package com.xc.air3xctaddon.zello

import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import com.xc.air3xctaddon.RowConfig.soundAttributes
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.sound.MelodyGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Zello push-to-talk: each call is one stroke (a com.zello.ptt.down broadcast, then
 * com.zello.ptt.up 100 ms later). The first stroke starts a transmission and the next one ends it;
 * with the timeout enabled, a transmission left open is ended automatically. The Zello settings
 * (play_zello_sounds, enable_timeout, timeout_second_stroke) come from the app's DataStore.
 */
class ZelloHandler(
    private val context: Context,
    val volumeServiceProvider: (() -> VarioService?)? = null
) {
    /** 0 while idle, 1 once the first stroke was sent. */
    var pressCount = 0
    val melodyPlayer = MelodyGenerator()
    private var timeoutJob: Job? = null
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var audioFocusRequest: AudioFocusRequest? = null

    fun log(message: String) {
        Log.d("ZelloHandler", message)
    }

    fun sendPttIntent(down: Boolean) {
        val intent = Intent(if (down) "com.zello.ptt.down" else "com.zello.ptt.up").apply { putExtra("com.zello.stayHidden", true) }
        context.sendBroadcast(intent)
        log("Sent ${intent.action}")
    }

    private suspend fun stroke() {
        sendPttIntent(true)
        delay(100)
        sendPttIntent(false)
    }

    /** One press of the PTT task of config configId (event names the trigger, for the log). */
    suspend fun executeZelloPTT(scope: CoroutineScope, event: String, configId: Int) {
        try {
            val prefs = DataStoreHolder.ensureInitialized(context).data.first()
            // Missing preferences fall back to sounds on, a 60 s timeout and timeout enabled.
            val playZelloSounds = prefs[booleanPreferencesKey("play_zello_sounds")] ?: true
            val timeoutMillis = (prefs[intPreferencesKey("timeout_second_stroke")] ?: 60) * 1000L
            val enableTimeout = prefs[booleanPreferencesKey("enable_timeout")] ?: true
            log("ZELLO_PTT: event=$event, configId=$configId, pressCount=$pressCount, sounds=$playZelloSounds, timeout=$timeoutMillis ms ($enableTimeout)")
            if (pressCount == 0) {
                val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(soundAttributes)
                    .build()
                audioManager.requestAudioFocus(focusRequest)
                audioFocusRequest = focusRequest
                if (playZelloSounds) {
                    melodyPlayer.playAscending()
                    delay(80)
                }
                stroke()
                pressCount = 1
                if (enableTimeout) {
                    // Only one automatic second stroke can be pending.
                    timeoutJob?.cancel()
                    timeoutJob = scope.launch { handleFirstStrokeTimeout(timeoutMillis, playZelloSounds, audioManager, focusRequest) }
                }
            } else {
                timeoutJob?.cancel()
                if (playZelloSounds) {
                    melodyPlayer.playDescending()
                    delay(1000)
                }
                stroke()
                pressCount = 0
                volumeServiceProvider?.invoke()?.getAudioManager()?.restoreVolume()
                audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
                audioFocusRequest = null
                log("Second stroke completed, zelloPressCount reset to 0")
            }
        } catch (e: Exception) {
            Log.e("ZelloHandler", "Failed to send Zello PTT intents for event: $event, configId=$configId", e)
            timeoutJob?.cancel()
        }
    }

    // FUNKCJA POMOCNICZA: Obsługa timeout dla pierwszego pociągnięcia
    private suspend fun handleFirstStrokeTimeout(
        timeout: Long,
        isVolume: Boolean,
        audioManager: AudioManager,
        audioFocusRequest: AudioFocusRequest?
    ) {
        try {
            // Cancelling this coroutine during either delay throws CancellationException, which
            // the catch below also takes, so none of the later steps run.
            kotlinx.coroutines.delay(timeout) // Czekamy na drugie pociągnięcie

            // Sprawdzamy ponownie stan (czy użytkownik zdążył kliknąć 2. raz w tym czasie)
            if (pressCount != 1) {
                // A count other than 1 means a second press, or a reset, happened during the wait,
                // so nothing is sent.
                log("Second stroke already occurred, skipping automatic stroke")
                return
            }

            log("Timeout reached, executing automatic second stroke")

            // Jeśli to był tryb głośny, grajmy dźwięk zejścia
            if (isVolume) {
                melodyPlayer.playDescending()
                delay(1000) // Chwila po dźwięku
            }

            // === AUTOMATYCZNE DRUGIE POCIĄGNIĘCIE ============================
            // Symulacja drugiego pociągnięcia, aby zakończyć 1. naciśnięcie

            // 1. Wciśnij PTT
            sendPttIntent(true)
            delay(100)
            // 2. Puść PTT
            sendPttIntent(false)

            // 3. Reset stanu
            pressCount = 0
            log("Automatic second stroke completed, zelloPressCount reset to 0")

            // === DEZAKTYWACJA TRYBU GŁOŚNEGO (AUTOMATYCZNA) ===================
            val service = volumeServiceProvider?.invoke()

            // Without a service, volume mode stays as it is, but audio focus is still released.
            if (service != null) {
                service.getAudioManager().restoreVolume()
            }
            log("Zello volume mode deactivated (automatic)")

            // Zwolnienie fokusu audio
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest)
            } else {
                // Without a request object, focus goes back through the older call, with null as
                // the listener.
                audioManager.abandonAudioFocus(null)
            }
            log("Abandoned audio focus")

        } catch (e: Exception) {
            Log.e("ZelloHandler", "Error in timeout job", e)
            log("✗ Error in timeout job: ${e.message}")
        }
    }

}
