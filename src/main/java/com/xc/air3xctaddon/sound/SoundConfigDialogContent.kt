/*
 * Holds every value and callback the sound configuration dialog needs and passes them unchanged to
 * SoundConfigDialog when invoked as a composable. The fields are fixed when the object is built,
 * so showing a new file, volume, play count or playing state takes a new instance. The callbacks
 * are how the dialog sends edits, playback requests, confirmation and dismissal back to the
 * caller, and the media player is passed through as it is.
 */
package com.xc.air3xctaddon.sound

import android.media.MediaPlayer
import androidx.compose.runtime.Composable

class SoundConfigDialogContent(
    private val soundFile: String,
    private val volumeType: VolumeType,
    private val volumePercentage: Int,
    private val playCount: Int,
    private val onSoundFileChanged: (String) -> Unit,
    private val onVolumeTypeChanged: (VolumeType) -> Unit,
    private val onVolumePercentageChanged: (Int) -> Unit,
    private val onPlayCountChanged: (Int) -> Unit,
    private val onPlaySound: () -> Unit,
    private val onStopSound: () -> Unit,
    private val mediaPlayer: MediaPlayer?,
    private val playing: Boolean,
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
) {

    @Composable
    operator fun invoke() {
        // No state is kept or changed here; each argument goes to the parameter of the same name.
        SoundConfigDialog(
            soundFile = soundFile,
            volumeType = volumeType,
            volumePercentage = volumePercentage,
            playCount = playCount,
            onSoundFileChanged = onSoundFileChanged,
            onVolumeTypeChanged = onVolumeTypeChanged,
            onVolumePercentageChanged = onVolumePercentageChanged,
            onPlayCountChanged = onPlayCountChanged,
            onPlaySound = onPlaySound,
            onStopSound = onStopSound,
            mediaPlayer = mediaPlayer,
            playing = playing,
            onConfirm = onConfirm,
            onDismiss = onDismiss
        )
    }
}
