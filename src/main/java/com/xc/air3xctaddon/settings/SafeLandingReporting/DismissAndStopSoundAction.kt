/*
 * Callable action that passes the shared player and playing flag to MediaPlaybackHelper.stopSound,
 * then runs the dismiss callback.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

class DismissAndStopSoundAction(
    private val onDismiss: () -> Unit,
    private val currentMediaPlayer: MutableState<MediaPlayer?>,
    private val isPlaying: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        MediaPlaybackHelper.stopSound(currentMediaPlayer, isPlaying)
        onDismiss()
    }
}
