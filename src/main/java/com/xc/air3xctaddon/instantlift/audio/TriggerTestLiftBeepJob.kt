/*
 * Fires a test lift beep through audioLogic, then sets playingLift from isTimingActive. If an
 * exception is thrown, it is logged and playingLift is cleared.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.util.Log

/**
 * Member implementation of [VarioAudioManager.triggerTestLiftBeep].
 */
private suspend fun VarioAudioManager.triggerTestLiftBeep() {
    try {
        audioLogic.triggerTestLiftBeep()
        // Update state flags after processing
        playingLift.set(audioLogic.isTimingActive)
    } catch (e: Exception) {
        Log.e("VarioAudioManager", "Error triggering test lift beep", e)
        playingLift.set(false)
    }
}
