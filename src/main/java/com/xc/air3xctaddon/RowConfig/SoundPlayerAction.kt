/*
 * Wraps playSound as a no-argument callback bound to one context, one media player state and one
 * sound file state. Every branch of invoke makes the same call, so caseIndex has no effect on what
 * happens.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

/**
 * Plays the selected sound file; every call site (caseIndex) does the same.
 */
class SoundPlayerAction(
    private val caseIndex: Int,
    private val context: Context,
    private val mediaPlayer: MutableState<MediaPlayer?>,
    private val soundFile: MutableState<String>
) : () -> Unit {
    /**
     * Passes the state holders themselves rather than their current values, so playSound receives
     * the live player and sound file states.
     */
    override fun invoke() {
        when (caseIndex) {
            0 -> playSound(
                context = this.context,
                mediaPlayer = this.mediaPlayer,
                soundFile = this.soundFile
            )
            1 -> playSound(
                context = this.context,
                mediaPlayer = this.mediaPlayer,
                soundFile = this.soundFile
            )
            else -> playSound(
                context = this.context,
                mediaPlayer = this.mediaPlayer,
                soundFile = this.soundFile
            )
        }
    }
}
