/*
 * Routes audio focus changes to one of two owners chosen by the integer kind. With kind 0 the
 * owner is an AudioMixer, whose track is paused, resumed or ducked. With any other kind the owner
 * is a ZelloHandler, which only logs the change.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.media.AudioManager
import com.xc.air3xctaddon.zello.ZelloHandler

/**
 * Audio focus change listener for the mixer or the Zello handler.
 */
@Suppress("DEPRECATION")
class FocusChangeListener(private val owner: Any, private val kind: Int) :
    AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        // The owner is cast with a plain "as", so a kind that does not match the owner's type
        // throws ClassCastException.
        when (kind) {
            0 -> with(owner as AudioMixer) {
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        android.util.Log.w("AudioMixer", "Audio focus lost permanently")
                        focusGranted = false
                        audioTrack?.pause()
                    }

                    AudioManager.AUDIOFOCUS_GAIN -> {
                        android.util.Log.d("AudioMixer", "Audio focus gained")
                        focusGranted = true
                        // The track restarts only if it is not already playing and the mixer's
                        // running flag is set, so regaining focus after a stop stays silent.
                        audioTrack?.let { track ->
                            if (track.playState != android.media.AudioTrack.PLAYSTATE_PLAYING && running.get()) {
                                track.play()
                            }
                        }

                        setVolume(volume) // Restore volume
                    }

                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        android.util.Log.d("AudioMixer", "Audio focus lost temporarily")
                        focusGranted = false
                        audioTrack?.pause()
                    }

                    // Ducking plays at a fifth of the volume field (0.8 becomes 0.16) and leaves
                    // focusGranted unchanged; the GAIN branch later restores full volume through
                    // setVolume.
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        android.util.Log.d("AudioMixer", "Audio focus lost - can duck")
                        audioTrack?.setVolume(volume * 0.2f)
                    }
                }
            }

            else -> with(owner as ZelloHandler) {
                log("Audio focus changed: $focusChange")
            }
        }
    }
}
