package com.xc.air3xctaddon.zello

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.util.Log
import kotlinx.coroutines.delay

class ZelloHandler {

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
                service.audioManager.deactivateZelloVolumeMode()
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
