/*
 * Adapts the shared playSound helper to a four-argument function value by binding the context and
 * MediaPlayer state given at construction, so callers pass only file name, volume type, percentage
 * and play count.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

/**
 * Handler for sound playback
 */
class SoundPlayHandler(
    private val context: Context,
    private val mediaPlayerState: MutableState<MediaPlayer?>
) : (String, com.xc.air3xctaddon.sound.VolumeType, Int, Int) -> Unit {
    override fun invoke(
        fileName: String,
        vType: com.xc.air3xctaddon.sound.VolumeType,
        volumePercentage: Int,
        playCount: Int
    ) {
        playSound(context, mediaPlayerState, fileName, vType, volumePercentage, playCount)
    }
}
