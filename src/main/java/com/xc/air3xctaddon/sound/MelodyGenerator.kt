/*
 * Plays short rising or falling three-note chimes. initAudioTrack stores its track in audioTrack.
 * playAscending and playDescending each pass their note names and the generator itself to
 * PlayNoteSequence on the IO dispatcher.
 */
package com.xc.air3xctaddon.sound

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MelodyGenerator {
    /**
     * Pitches in Hz, keyed by the note names that both play methods pass on.
     */
    val noteFrequencies = mapOf("C5" to 523.25, "E5" to 659.25, "G5" to 783.99)
    var audioTrack: AudioTrack? = null

    // Creates a streaming mono 16-bit PCM track at 22050 Hz.
    fun initAudioTrack() {
        val audioAttributesBuild = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
        val audioFormatBuild = AudioFormat.Builder().setSampleRate(22050).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()
        // The platform's minimum buffer size for this rate, channel mask and encoding, used as the
        // track's buffer size.
        val minBufferSize = AudioTrack.getMinBufferSize(22050, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        audioTrack = AudioTrack(audioAttributesBuild, audioFormatBuild, minBufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE)
    }

    /**
     * Plays C5, E5 and G5 in that order and returns when the sequence has played.
     */
    suspend fun playAscending() {
        val notes = listOf("C5", "E5", "G5")
        // withContext runs the sequence on the IO dispatcher and suspends the caller until it has
        // finished.
        withContext(Dispatchers.IO) { PlayNoteSequence(this@MelodyGenerator, notes)() }
    }

    suspend fun playDescending() {
        val notes = listOf("G5", "E5", "C5")
        withContext(Dispatchers.IO) { PlayNoteSequence(this@MelodyGenerator, notes)() }
    }
}
