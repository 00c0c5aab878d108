/*
 * Plays a sound file chosen by name from the app's "Sounds" folder on the music stream and repeats
 * it a set number of times. The player and the playing flag live in Compose MutableState objects
 * shared with the caller, so the UI sees each change. An invoke first releases any earlier player,
 * then builds a new one and prepares it asynchronously. Playback starts only in the prepared
 * callback. The completion and error listeners keep isPlaying up to date from then on.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

/**
 * Used as a plain () -> Unit click handler, and it reads every setting's current value at call
 * time.
 */
class PlaySoundAction(
    private val soundFile: MutableState<String>,
    private val currentMediaPlayer: MutableState<MediaPlayer?>,
    private val context: android.content.Context,
    private val volumeType: MutableState<com.xc.air3xctaddon.sound.VolumeType>,
    private val volumePercentage: MutableState<Int>,
    private val playCount: MutableState<Int>,
    private val isPlaying: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // An empty name does nothing at all, and the current player keeps running.
        if (soundFile.value.isNotEmpty()) {
            try {
                // Release the old player before replacing it, so two players never overlap and the
                // old one's native resources are freed.
                currentMediaPlayer.value?.release()
                currentMediaPlayer.value = android.media.MediaPlayer().apply {
                    // The stored value is a file name relative to the app-specific external files
                    // directory.
                    val soundsDir = java.io.File(context.getExternalFilesDir(null), "Sounds")
                    val soundFileObj = java.io.File(soundsDir, soundFile.value)
                    // If the file is missing, only a log entry is written, and isPlaying is not
                    // changed.
                    if (soundFileObj.exists()) {
                        setDataSource(soundFileObj.absolutePath)
                        val audioManager = context.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager
                        // Every branch uses STREAM_MUSIC. MAXIMUM and PERCENTAGE also change the
                        // device-wide music volume (flag 0 shows no volume UI), while SYSTEM keeps
                        // the user's current level.
                        when (volumeType.value) {
                            com.xc.air3xctaddon.sound.VolumeType.MAXIMUM -> {
                                setAudioStreamType(android.media.AudioManager.STREAM_MUSIC)
                                val maxStreamVolume = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
                                audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, maxStreamVolume, 0)
                            }
                            com.xc.air3xctaddon.sound.VolumeType.SYSTEM -> {
                                setAudioStreamType(android.media.AudioManager.STREAM_MUSIC)
                            }
                            com.xc.air3xctaddon.sound.VolumeType.PERCENTAGE -> {
                                setAudioStreamType(android.media.AudioManager.STREAM_MUSIC)
                                val maxStreamVolume = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
                                // Example: a maximum of 15 at 50% gives 7.5, which truncates to 7.
                                // At 0% the stream is set to 0.
                                val volume = (maxStreamVolume * volumePercentage.value / 100f).toInt()
                                audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volume, 0)
                            }
                        }
                        setOnPreparedListener { mp ->
                            // Replays the sound on completion until playCount plays are reached
                            var currentPlayCount = 0
                            mp.setOnCompletionListener { 
                                // Example: with playCount 3 the first start makes the count 1.
                                // Completions restart playback at counts 1 and 2, and the third
                                // completion finds 3 and clears isPlaying. With playCount 0
                                // nothing ever starts.
                                if (currentPlayCount < playCount.value) {
                                    mp.start()
                                    this@PlaySoundAction.isPlaying.value = true
                                    currentPlayCount++
                                } else {
                                    this@PlaySoundAction.isPlaying.value = false
                                }
                            }
                            if (currentPlayCount < playCount.value) {
                                mp.start()
                                this@PlaySoundAction.isPlaying.value = true
                                currentPlayCount++
                            }
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // invoke the completion listener.
                        setOnErrorListener { _, what, extra ->
                            android.util.Log.e("SafeLandingReportingDialog", "MediaPlayer error: what=$what, extra=$extra")
                            this@PlaySoundAction.isPlaying.value = false
                            true
                        }
                        // Returns at once, and the prepared listener above starts the first play
                        // later.
                        prepareAsync()
                    } else {
                        android.util.Log.e("SafeLandingReportingDialog", "Sound file not found: ${soundFileObj.absolutePath}")
                    }
                }
            } catch (e: Exception) {
                // This catches setDataSource or system-service failures. The newly built player is
                // not assigned in that case, because the assignment never completes.
                android.util.Log.e("SafeLandingReportingDialog", "Error playing sound: ${soundFile.value}", e)
                isPlaying.value = false
            }
        }
    }
}
