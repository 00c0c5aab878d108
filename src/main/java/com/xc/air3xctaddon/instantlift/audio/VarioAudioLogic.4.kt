package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import beep.BeepCalculator
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import app.compat.CompatWrapper
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VarioAudioLogic {

    var lastVerticalSpeed: Float
    var sequenceJob: Job?
    var isTimingActive: Boolean
    var isAltitudeSource: Boolean
    var isImuTracking: Boolean
    var climbThreshold: Float
    var sinkThreshold: Float

    // Cycle tracking variables
    var lastCycleMs: Int
    var lastImuTimestamp: Long

    // Core playback dependencies
    val preferences: SoundPreferences
    val audioMixer: AudioMixer
    val compatWrapper: CompatWrapper

    // Context for broadcasts
    val contextRef: WeakReference<Context>
    val scope: CoroutineScope
    val debugTiming: Boolean
    val toggleHandler: ToggleHandler
    val beepCalculator: BeepCalculator

    // Sequencing control variables
    val sequenceMutex: Mutex
    val sequenceType: AtomicReference<SequenceType>

    // Mutexes and timing
    val liftMutex: Mutex
    val varioMutex: Mutex
    val stopAllSound: AtomicBoolean
    val altitudeMutex: Mutex
    val nextBeepTime: AtomicLong
    val isVarioActive: AtomicBoolean
    val isLiftActive: AtomicBoolean
    val liftCooldownMs: Long
    val altitudeOwner: AtomicBoolean
    val timingOffsetMs: Long

    // Plays the lift beeps (triplet or standard), then either ends the lift
    // or hands over to the vario sequence.
    suspend fun runLiftSequence(t: Long) {
        logMessage("LIFT sequence STARTING at ${formatTimestamp(t)}")

        // This returns before isTimingActive is set and before the try, so the cleanup in the
        // finally block does not run on this path.
        if (!audioMixer.isTrackReady()) {
            logMessage("AudioMixer not ready")
            return
        }

        isTimingActive = true
        // Reading the calculator under liftMutex keeps it consistent with the writers that hold
        // the same lock.
        val calculator = liftMutex.withLock { beepCalculator }

        try {
            if (preferences.getVarioSoundType() == VarioSoundType.TRIPLET) {
                // LIFT TRIPLET sequence
                val lowTone = calculator.calculateBeepParams(0.0f, t)
                // The 0.0 m/s tone is the lowest of the triplet and the 0.25 m/s tone the highest.
                val highTone = calculator.calculateBeepParams(0.25f, t)

                // Calculate timing from low tone parameters
                val baseCycleMs = lowTone.cycleMs
                val dutyCycle = lowTone.duty
                // With integer maths, a 600 ms cycle at 50% duty gives 300 ms of active time.
                // Split into five 60 ms segments, that is three beeps with a silent segment
                // between each pair.
                val activeTimeMs = (baseCycleMs * dutyCycle / 100)
                val beepDurationMs = activeTimeMs / 5

                // Get frequencies
                val freq1 = lowTone.frequency  // 0.0 m/s
                val freq2 = highTone.frequency // 0.25 m/s
                // This is the arithmetic mean, so 600 Hz and 800 Hz give 700 Hz.
                val freq3 = (freq1 + freq2) / 2.0f  // Middle frequency

                val frequencies = floatArrayOf(freq1, freq3, freq2)

                // End of the current cycle
                val liftSequenceStart = t + baseCycleMs

                // Track cycle and next beep time
                altitudeMutex.withLock {
                    // lastCycleMs is shared with the altitude code, so it is written under
                    // altitudeMutex.
                    lastCycleMs = baseCycleMs
                }
                // The next beep is not due before the end of this full cycle, t + cycleMs.
                nextBeepTime.set(liftSequenceStart)

                // Log the timing values for verification
                logMessage("LIFT TRIPLET: cycle=${baseCycleMs}ms (doubled), duty=$dutyCycle%, " +
                        "dutyDuration=${activeTimeMs}ms, segment=${beepDurationMs}ms")

                logMessage("Frequencies: [${String.format("%.1f", freq1)} (0 m/s), " +
                        "${String.format("%.1f", freq3)} (middle), " +
                        "${String.format("%.1f", freq2)} (0.25 m/s)] Hz")

                // Generate and schedule 3 beeps with delays matching timing
                for (i in 0 until 3) {
                    // Beeps start at t, t+120 and t+240 in the 600 ms example. The last one ends
                    // at t+300, exactly when the active time runs out.
                    val packetTime = t + i * (2 * beepDurationMs)
                    val freq = frequencies[i]
                    // Passing the same start and end frequency gives a constant tone.
                    val samples = generateSamples(preferences.getVolume(), freq, freq, beepDurationMs)

                    // If no samples come back, nothing is scheduled or broadcast for this beep,
                    // but the loop still waits its gap.
                    if (samples.isNotEmpty()) {
                        // Delay until the scheduled time, not the current time
                        val currentTime = SystemClock.elapsedRealtime()
                        // Playback is scheduled against t, so any loop drift does not shift the
                        // beeps. If this point is reached late, the delay is clamped to 0 and the
                        // beep plays immediately.
                        val delayUntilScheduledTime = maxOf(0L, packetTime - currentTime)

                        val beepInfo = BeepInfo(
                            type = "Lift-Triplet",
                            frequency = freq,
                            durationMs = beepDurationMs,
                            timestamp = packetTime,
                            verticalSpeed = 0.0f,
                            cycleMs = baseCycleMs,
                            duty = dutyCycle,
                            isLift = true,
                            beepIndex = i + 1
                        )

                        // Schedule the beep with calculated delay
                        audioMixer.scheduleBeep(samples, delayUntilScheduledTime, "LiftTrack", beepInfo)

                        // Time taken right after scheduling
                        val actualSchedulingTime = SystemClock.elapsedRealtime()

                        // Log actual scheduling time vs intended playback time
                        logMessage("Lift triplet beep ${i + 1}/3 SCHEDULED at ${formatTimestamp(actualSchedulingTime)} " +
                                "to play at ${formatTimestamp(packetTime)} on LiftTrack " +
                                "(freq=${String.format("%.1f", freq)}Hz, segment=${beepDurationMs}ms)")

                        // Broadcast scheduling event with actual timestamps
                        contextRef.get()?.let { ctx ->
                            val intent = Intent("com.xc.air3xctaddon.BEEP_EVENT").apply {
                                putExtra("beepType", "Lift-Triplet")
                                putExtra("trackName", "LiftTrack")
                                putExtra("beepIndex", i + 1)
                                putExtra("actualPlaybackTimestamp", actualSchedulingTime) // Actual scheduling time
                                putExtra("queuedTimestamp", packetTime) // Intended playback time
                                putExtra("verticalSpeed", 0.0f)
                                putExtra("durationMs", beepDurationMs.toLong())
                                putExtra("frequency", freq)
                                putExtra("cycleMs", baseCycleMs)
                                putExtra("duty", dutyCycle)
                                putExtra("isLift", true)
                                putExtra("isTriplet", true)
                            }
                            // Local broadcasts only reach receivers inside this app's process.
                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
                        }
                    }

                    // Wait until next beep time if not the last beep
                    if (i < 2) {
                        // This wait keeps the loop near each packetTime. The scheduled delays do
                        // not depend on it.
                        delay(2 * beepDurationMs.toLong())
                    }
                }

                // After all 3 beeps, wait for the cycle to finish
                val remainingTime = liftSequenceStart - SystemClock.elapsedRealtime()
                // The sequence always takes up a whole cycle. If the cycle end has already passed,
                // there is no wait.
                if (remainingTime > 0) {
                    delay(remainingTime)
                }

                val endTime = SystemClock.elapsedRealtime()
                logMessage("Lift triplet sequence completed full cycle, ending at ${formatTimestamp(endTime)}")

            } else {
                // Standard LIFT sequence
                val params = buildPlaybackParams()
                // Beeps are never shorter than 50 ms. For example, a 400 ms cycle at 10% duty
                // gives 40 ms, which is raised to 50 ms.
                val beepDuration = (params.cycleMs * params.duty / 100).coerceAtLeast(50)

                // End of the current cycle
                val liftSequenceStart = t + params.cycleMs

                // Track cycle and next beep time
                altitudeMutex.withLock {
                    lastCycleMs = params.cycleMs
                }
                nextBeepTime.set(liftSequenceStart)

                logMessage("LIFT: Generating waveform - freq=${params.frequency}Hz, " +
                        "duration=${beepDuration}ms, cycle=${params.cycleMs}ms")

                val vGenSamples = generateSamples(preferences.getVolume(),
                    params.frequency, params.frequency, beepDuration)

                if (vGenSamples.isNotEmpty()) {
                    // Calculate delay until scheduled time, not current time
                    val currentTime = SystemClock.elapsedRealtime()
                    // The single lift beep is aimed at t itself, with the delay clamped to 0 when
                    // already past.
                    val delayUntilLiftTime = maxOf(0L, t - currentTime)

                    val liftBeepInfo = BeepInfo(
                        type = "Lift",
                        frequency = params.frequency,
                        durationMs = beepDuration,
                        timestamp = t,
                        verticalSpeed = 0.0f,
                        cycleMs = params.cycleMs,
                        duty = params.duty,
                        isLift = true
                    )

                    // Schedule the beep with calculated delay
                    audioMixer.scheduleBeep(vGenSamples, delayUntilLiftTime, "LiftTrack", liftBeepInfo)

                    // Time taken right after scheduling
                    val actualSchedulingTime = SystemClock.elapsedRealtime()

                    // Log actual timing
                    logMessage("Lift beep SCHEDULED at ${formatTimestamp(actualSchedulingTime)} " +
                            "to play at ${formatTimestamp(t)} on LiftTrack")

                    // Broadcast scheduling event with actual timestamps
                    contextRef.get()?.let { ctx ->
                        val intent = Intent("com.xc.air3xctaddon.BEEP_EVENT").apply {
                            putExtra("beepType", "Lift")
                            putExtra("trackName", "LiftTrack")
                            putExtra("actualPlaybackTimestamp", actualSchedulingTime)
                            putExtra("queuedTimestamp", t) // Intended time
                            putExtra("verticalSpeed", 0.0f)
                            putExtra("durationMs", beepDuration.toLong())
                            putExtra("frequency", params.frequency)
                            putExtra("cycleMs", params.cycleMs)
                            putExtra("duty", params.duty)
                            putExtra("isLift", true)
                            putExtra("valuesUsed", "[IMU-based lift detection]")
                        }
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
                    }
                }

                // Wait for the beep to finish and then complete the cycle
                delay(beepDuration.toLong())

                // This pads out the rest of the cycle after the beep, so the lift sequence ends at
                // t + cycleMs or later.
                val remainingTime = liftSequenceStart - SystemClock.elapsedRealtime()
                if (remainingTime > 0) {
                    delay(remainingTime)
                }

                val endTime = SystemClock.elapsedRealtime()
                logMessage("Lift sequence completed full cycle, ending at ${formatTimestamp(endTime)}")
            }
        } catch (e: Exception) {
            // Cancellation is caught quietly here and only other errors are logged. In both cases
            // the finally block still runs.
            if (e !is CancellationException) {
                logMessage("Error in lift sequence: ${e.message}")
            }
        } finally {
            // Clean up after lift sequence
            isTimingActive = false
            // Reset and the choice of what follows both happen under sequenceMutex, so no other
            // sequence can start between them. This block runs on normal completion, on errors and
            // on cancellation.
            sequenceMutex.withLock {
                sequenceType.set(SequenceType.NONE)
                sequenceJob = null
                clearTimingState()

                isLiftActive.set(false)

                // Decide based on final vertical speed vs thresholds
                val verticalSpeed = lastVerticalSpeed
                // Vario continues if the last vertical speed is above the climb threshold or below
                // the sink threshold, read from preferences, and vario sound is enabled. Otherwise
                // the lift is suspended for the cooldown.
                if ((verticalSpeed > preferences.getClimbThreshold() || verticalSpeed < preferences.getSinkThreshold()) &&
                    preferences.isVarioSoundEnabled()
                ) {
                    logMessage("Lift ending - will continue with VARIO (VSpeed=${String.format("%.3f", verticalSpeed)} m/s)")

                    // Continue with vario
                    sequenceType.set(SequenceType.VARIO)
                    isVarioActive.set(true)
                    // The new job replaces the sequenceJob cleared above, and it is launched while
                    // sequenceMutex is still held.
                    sequenceJob = scope.launch {
                        liftToVarioContinuation(verticalSpeed)
                    }
                } else {
                    logMessage("Lift ended - no vario continuation (VSpeed=${String.format("%.3f", verticalSpeed)} m/s)")
                    // Without a vario continuation, the lift ends with the cooldown of
                    // liftCooldownMs.
                    suspendWeakLiftWithCooldown(liftCooldownMs)
                }
            }

            logMessage("LIFT sequence ended")
        }
    }

}
