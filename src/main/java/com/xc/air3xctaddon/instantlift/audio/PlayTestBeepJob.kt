package com.xc.air3xctaddon.instantlift.audio

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.delay

/**
 * Member implementation of [VarioAudioManager.playTestBeep].
 */
private suspend fun VarioAudioManager.playTestBeep() {
    // Test beep goes through the same AudioMixer per-track path as real audio.
    val frequency = 700f
    // The wait after scheduling equals this duration, so playingVario stays true for the whole
    // 1000 ms beep.
    val duration = 1000

    try {
        val prefs = soundPreferences
        // A null sound type falls back to CLASSIC; only TRIPLET takes the three-beep path, every
        // other type gets the single 1000 ms beep.
        val soundType = prefs.varioSoundType

        // Check if we're simulating triplet mode (for testing - default to CLASSIC)
        val simulateTriplet = (soundType ?: VarioSoundType.CLASSIC) == VarioSoundType.TRIPLET

        if (simulateTriplet) {
            // Simulate triplet mode: 3 beeps of 120ms with 240ms spacing
            Log.d("VarioAudioManager", "Test beep TRIPLET MODE: 3 beeps of 120ms each")
            playingVario.set(true)

            val beepDuration = 120  // 120ms per beep
            val gapDuration = 120
            // Beeps start at 0, 240 and 480 ms, so the last one ends at 480 + 120 = 600 ms; the
            // wait below is 3 * 240 - 120 = 600 ms, ending with the final beep rather than after
            // its trailing gap.
            val cycleDuration = beepDuration + gapDuration  // 240ms cycle

            for (i in 0 until 3) {
                val start = (i * cycleDuration).toLong()
                // Generate beep samples
                val beepBaseFull =
                    audioLogic.generateSamples(prefs.volume, frequency, frequency, beepDuration)

                // Limit waveform samples
                val beepBase = VarioAudioManager.limitSamples(this, beepBaseFull)

                // The timestamp is the time the mixer is asked to play this beep, not the time it
                // is queued, so the three entries are 240 ms apart.
                val scheduledAt = SystemClock.elapsedRealtime() + start
                val beepInfo = BeepInfo(
                    beepType = "Test-Triplet",
                    frequency = frequency,
                    durationMs = beepDuration,
                    timestamp = scheduledAt,
                    verticalSpeed = 0f,
                    beepIndex = i + 1
                )
                // Schedule with beepInfo
                mixer.scheduleBeep(beepBase, start, "VarioTrack", beepInfo)
                Log.d("VarioAudioManager", "Scheduled test triplet beep ${i + 1}/3: frequency=$frequency Hz, duration=${beepDuration}ms, delay=${start}ms")
            }

            // Wait for all 3 beeps to complete
            delay((3 * cycleDuration) - gapDuration.toLong())
        } else {
            // Normal single beep mode
            // Generate beep samples
            val samplesFull = audioLogic.generateSamples(prefs.volume, frequency, frequency, duration)

            // Limit waveform samples
            val samples = VarioAudioManager.limitSamples(this, samplesFull)

            playingVario.set(true)
            // Submit through AudioMixer for per-track mixing
            val scheduledAt = SystemClock.elapsedRealtime()
            val beepInfo = BeepInfo(
                beepType = "Test",
                frequency = frequency,
                durationMs = duration,
                timestamp = scheduledAt,
                verticalSpeed = 0f
            )
            // Schedule with beepInfo
            mixer.scheduleBeep(samples, 0L, "VarioTrack", beepInfo)
            Log.d("VarioAudioManager", "Scheduled test beep: frequency=$frequency Hz, duration=$duration ms")
            // Wait for beep to complete - duration is in milliseconds
            delay(duration.toLong())
        }
        
        // Cleared only after the wait; the catch below clears it too, so an error or a cancelled
        // delay never leaves playingVario set.
        playingVario.set(false)
    } catch (e: Exception) {
        Log.e("VarioAudioManager", "Error playing test beep", e)
        playingVario.set(false)
    }
}
