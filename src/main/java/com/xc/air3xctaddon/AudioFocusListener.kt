/*
 * Records each audio focus change code in the service log and in Logcat, without pausing or
 * otherwise acting on it.
 */
package com.xc.air3xctaddon

import android.media.AudioManager
import android.util.Log

class AudioFocusListener(private val service: LogMonitorService) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        service.log("Audio focus changed: $focusChange")
        Log.d("LogMonitorService", "Audio focus changed: $focusChange")
    }
}
