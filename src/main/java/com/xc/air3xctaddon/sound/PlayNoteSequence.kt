/*
 * Builds and plays a series of short tones through the generator's audio track, one 75 ms tone for
 * each note name it knows. The track is set up and started first. Then, for each note, the samples
 * are computed and written, and the coroutine waits for the length of the tone before the next
 * one. Afterwards the track is always stopped, released and set to null, so every call starts from
 * a freshly set up track.
 */
package com.xc.air3xctaddon.sound

import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.sin

internal class PlayNoteSequence(
    private val generator: MelodyGenerator,
    private val noteNames: List<String>,
) {
    /**
     * Plays the given notes one after another; unknown note names are skipped.
     *
     * @param noteNames List of note names to play
     */
    suspend operator fun invoke() {
        try {
            generator.initAudioTrack()
            generator.audioTrack?.play()

            noteNames.forEach {
                // A name missing from the frequency map is skipped with no silence in its place,
                // so the next known note follows at once.
                val noteFreq = generator.noteFrequencies[it] ?: return@forEach
                val sampleRate = 22050.0
                val duration = 0.075 // 75ms
                // At 22050 Hz for 0.075 s this gives 1653 samples, since 1653.75 is truncated.
                val numSamples = (sampleRate * duration).toInt()
                val audioData = ShortArray(numSamples)
                for (i in 0 until numSamples) {
                    val time = i / sampleRate
                    // Simple envelope
                    val envelope = when {
                        // The attack runs up to 25 ms and the release starts right after 25 ms, so
                        // the envelope is a triangle peaking at 25 ms: it is 0.4 at 10 ms and
                        // (0.075 - 0.05) / 0.05 = 0.5 at 50 ms.
                        time < 0.025 -> time / 0.025
                        time > duration - 0.05 -> (duration - time) / 0.05
                        else -> 1.0
                    }
                    // Fundamental plus two weaker harmonics
                    val freq = 2.0 * PI * noteFreq
                    val sample = (
                            sin(freq * time) +
                                    0.3 * sin(2 * freq * time) +
                                    0.1 * sin(3 * freq * time)
                            ) * envelope
                    audioData[i] = (sample * Short.MAX_VALUE * 0.8).toInt().toShort() // 80% amplitude
                }
                generator.audioTrack?.write(audioData, 0, numSamples)
                // Waiting the length of the tone after each write spaces the notes so they follow
                // one another rather than piling up.
                delay((duration * 1000).toLong())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This cleanup also runs when the coroutine is cancelled during delay, because
            // CancellationException is an Exception and is caught above.
            generator.audioTrack?.stop()
            generator.audioTrack?.release()
            generator.audioTrack = null
        }
    }
}
