/*
 * Passes a lift event to audioLogic, then copies its isTimingActive state into playingLift. Any
 * exception is logged and clears playingLift.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.util.Log
import com.xc.air3xctaddon.instantlift.VarioService.LiftEvent

/**
 * Member implementation of [VarioAudioManager.processLiftEvent].
 */
private suspend fun VarioAudioManager.processLiftEvent(liftEvent: LiftEvent) {
    try {
        audioLogic.processLiftEvent(liftEvent)
        // Update state flags after processing
        playingLift.set(audioLogic.isTimingActive)
    } catch (e: Exception) {
        Log.e("VarioAudioManager", "Error processing lift event", e)
        playingLift.set(false)
    }
}
