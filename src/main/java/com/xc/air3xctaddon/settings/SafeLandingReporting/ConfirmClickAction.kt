/*
 * Handles the confirm click of a settings dialog by checking the two timeouts held in shared
 * state. If they are invalid, it only raises the shared error flag. Otherwise it stops any preview
 * sound and passes the current values to onConfirm.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.sound.VolumeType

internal class ConfirmClickAction(
    private val onConfirm: (Boolean, Int, String, VolumeType, Int, Int, Int) -> Unit,
    private val reminderTimeout: MutableState<Int>,
    private val doNotSendTimeout: MutableState<Int>,
    private val showValidationError: MutableState<Boolean>,
    private val currentMediaPlayer: MutableState<MediaPlayer?>,
    private val isPlaying: MutableState<Boolean>,
    private val soundFile: MutableState<String>,
    private val volumeType: MutableState<VolumeType>,
    private val volumePercentage: MutableState<Int>,
    private val playCount: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The reminder must not fire after the report would already be suppressed
        if (reminderTimeout.value > doNotSendTimeout.value) {
            // Equal timeouts pass the check. For example, a reminder of 10 with a do-not-send of 5
            // sets the flag, and nothing is confirmed.
            showValidationError.value = true
        } else {
            // Stopping first keeps a preview sound from running on after the settings are
            // confirmed.
            MediaPlaybackHelper.stopSound(currentMediaPlayer, isPlaying)
            // The argument order must match the callback's parameter list: the constant true comes
            // first and the reminder timeout comes last.
            onConfirm.invoke(
                true,
                doNotSendTimeout.value,
                soundFile.value,
                volumeType.value,
                volumePercentage.value,
                playCount.value,
                reminderTimeout.value
            )
        }
    }
}
