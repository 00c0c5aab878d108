package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import android.os.SystemClock
import com.xc.air3xctaddon.instantlift.VarioService.LiftEvent
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import sensor.VarioSensor
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Arbitrates the LIFT, VARIO and WEAK_LIFT sound sequences. LIFT and VARIO are never interrupted,
 * and either of them may interrupt WEAK_LIFT.
 */
class VarioAudioLogic(
    private val audioMixer: AudioMixer,
    private val preferences: SoundPreferences,
    private val altitudeSource: VarioSensor,
    private val scope: CoroutineScope,
    private val contextRef: WeakReference<Context>? = null
) {

    // Mutex for serializing updates to sequence state
    private val sequenceMutex = Mutex()
    private val timingMutex = Mutex()
    private val VSpeedMutex = Mutex()
    private val altitudeMutex = Mutex()
    val isActive = AtomicBoolean(false)  // Blocks WeakLift starts while set
    val cooldownActive = AtomicBoolean(false)  // Set while LIFT is suspended
    val liftActive = AtomicBoolean(false)  // Blocks VARIO starts while set
    val nextBeepTime = AtomicLong(0L)
    private val sequenceType = AtomicReference(SequenceType.NONE)  // Tracks active sequence type

    // Sequence state flags
    private var sequenceActive = false
    private var weakLiftActive = false

    /**
     * Read once at construction, so later changes to audioMixer.isEnabled have no effect on this
     * instance.
     */
    private val isEnabledFlag = audioMixer.isEnabled

    /**
     * Process lift events to trigger LIFT audio sequences
     */
    suspend fun processLiftEvent(liftEvent: LiftEvent) {
        // Early return if either preferences or logic is disabled
        if (!preferences.isLiftSoundEnabled() || !isEnabledFlag) {
            logMessage(this, "Lift event ignored (disabled)")
            return
        }

        // Only process lift start events
        if (!liftEvent.isLiftStart) return

        // PRIORITY: VARIO cannot be interrupted by LIFT
        val currentType = sequenceType.get()
        if (currentType == SequenceType.VARIO) {
            logMessage(this, "Lift event IGNORED - VARIO sequence active (cannot interrupt)")
            return
        }

        // PRIORITY: Don't relaunch LIFT if already active
        if (currentType == SequenceType.LIFT) {
            logMessage(this, "Lift event IGNORED - LIFT already active")
            return
        }

        // CRITICAL: Check suspension state
        if (cooldownActive.get()) {
            logMessage(this, "Lift event IGNORED - LIFT suspended")
            return
        }

        // Record timestamp
        val eventTimestamp = SystemClock.elapsedRealtime()

        // Handle sequence interruption (only for WEAK_LIFT)
        sequenceMutex.withLock {
            // The type is read again under the lock because it may have changed since the unlocked
            // checks above.
            when (sequenceType.get()) {
                SequenceType.NONE -> {
                    // Just proceed
                }
                SequenceType.WEAK_LIFT -> {
                    // Allow interruption of WEAK_LIFT
                    sequenceJob?.cancel()
                    sequenceJob = null
                    weakLiftActive = false
                    logMessage(this, "LIFT interrupting WEAKLIFT")
                }
                else -> {
                    // withLock is inline, so this return leaves processLiftEvent and no LIFT
                    // starts.
                    return // Already checked above, but be safe
                }
            }
        }

        // Start the LIFT sequence
        startLiftSequence(eventTimestamp)
        logMessage(this, "Lift triggered at ${formatTimestamp(eventTimestamp)}")
    }

/**
 * Processes a vario sound update based on vertical speed.
 * Decides whether to start, stop, or ignore based on thresholds and sim timing.
 */
suspend fun processVarioSound(
    vSpeed: Float,
    filteredVSpeed: Float,
    altitude: Float,
    weakLiftValue: Float?,
    bluetoothTimestamp: Long,
    continuationEnabled: Boolean
): VarioSoundResult {

    // Stop early if both vario and weaklift are off
    if (!preferences.isVarioSoundEnabled() && !preferences.isWeakLiftEnabled()) {
        stopAllSequences()
        logMessage(this, "updateVarioSound: stopped all sequences (vario and weaklift disabled)")
        return VarioSoundResult(
            smoothedVSpeed = 0f,
            stopTone = false,
            shortTermAverage = 0f,
            updateDurationMs = 0f,
            debugInfo = null
        )
    }

    // Update vertical speed values
    endVSpeed = vSpeed
    currentVSpeed = filteredVSpeed

    // --- Handle mode switch ---
    if (continuationEnabled != continuationActive.get()) {
        logMessage(this, "Mode switch detected: changing from ${continuationActive.get()} to $continuationEnabled")

        // 1. Stop ALL sequences immediately
        stopAllSequences()
        delay(150L)

        // 2. Clear pending beeps if disabling
        if (continuationActive.getAndSet(continuationEnabled) && !continuationEnabled) {
            logMessage(this, "Simulation mode disabled - stopping all sequences immediately")
            // Clear beep queue
            audioMixer.pendingBeeps.clear()
            android.util.Log.d("AudioMixer", "Cleared beep queue")
            logMessage(this, "AudioMixer queue cleared")
            // This second stop runs asynchronously and may finish after this update has returned.
            scope.launch { stopAllSequences() }
        }

        logMessage(this, "Simulation mode ${if (continuationEnabled) "ENABLED" else "DISABLED"}")
        logMessage(this, "Mode switched and sequences cleared")
    }

    // Timing starts after the mode switch, so the 150 ms delay is not counted in updateDurationMs.
    val startTime = System.nanoTime()

    // --- Sequence guard logic ---
    val currentSeqType = sequenceType.get()

    // Decide action based on current sequence state
    val debugInfo = when (currentSeqType) {
        // High-priority sequences cannot be interrupted
        SequenceType.LIFT, SequenceType.VARIO -> {
            logMessage(this, "Priority sequence active ($currentSeqType) - no action taken")
            null
        }

        // WeakLift is interrupted when the vertical speed leaves the thresholds
        // and VARIO starts are not blocked.
        SequenceType.WEAK_LIFT -> {
            // The comparisons are strict, so a speed equal to either threshold leaves WeakLift
            // running.
            val shouldInterrupt = ((vSpeed > preferences.getClimbThreshold() || vSpeed < preferences.getSinkThreshold()) && !liftActive.get())
            if (shouldInterrupt) {
                logMessage(this, "VARIO event interrupting WEAKLIFT - InitialSmoothedVSpeed=${"%.3f".format(vSpeed)} m/s")
                sequenceMutex.withLock {
                    sequenceJob?.cancel()
                    sequenceJob = null
                    // The type is reset to NONE before VARIO starts, so the new sequence starts
                    // from an idle state.
                    sequenceType.set(SequenceType.NONE)
                    weakLiftActive = false
                }
                delay(30)

                // Respect the preferences setting
                if (!preferences.isVarioSoundEnabled()) {
                    // With vario sound off, crossing a threshold still ends WeakLift and puts it
                    // on cooldown instead of starting VARIO.
                    suspendWeakLiftWithCooldown(cooldownMs) // Start the cooldown
                    "VARIO event (sound disabled) interrupted WEAKLIFT at ${formatTimestamp(bluetoothTimestamp)}"
                } else {
                    startVarioSequence(vSpeed, bluetoothTimestamp)
                    "VARIO interrupted WEAKLIFT at ${formatTimestamp(bluetoothTimestamp)}"
                }
            } else {
                logMessage(this, "Non-Priority sequence active (WEAKLIFT) - no action taken")
                null
            }
        }

        // No sequence active
        SequenceType.NONE -> {
            // Start VARIO sequence when outside the thresholds
            if ((vSpeed > preferences.getClimbThreshold() || vSpeed < preferences.getSinkThreshold()) &&
                !liftActive.get() &&
                preferences.isVarioSoundEnabled()) {
                startVarioSequence(vSpeed, bluetoothTimestamp)
                "Started VARIO sequence at ${formatTimestamp(bluetoothTimestamp)}".also {
                    logMessage(this, it)
                }
            }
            // Check if WeakLift conditions are met
            else if (preferences.isWeakLiftEnabled() &&
                altitude > preferences.getWeakLiftThreshold() &&
                !isActive.get()) {

                // Threshold reached while Vario Sound is disabled: WeakLift is blocked
                if ((vSpeed > preferences.getClimbThreshold() || vSpeed < preferences.getSinkThreshold()) && !preferences.isVarioSoundEnabled()) {
                        val message = "WeakLift blocked by vario event (Vario Sound disabled) at ${formatTimestamp(bluetoothTimestamp)}"
                    logMessage(this, message)
                    message
                }

                else {
                    val currentTimeMs = SystemClock.elapsedRealtime()
                    // lastAltitudeTime holds the device time of the last WeakLift start (set
                    // below), not a sensor time.
                    val timeSinceLastStart = currentTimeMs - lastAltitudeTime
                    val debounceNeeded = weakLiftDebounceMs

                    // Only continue if the debounce period is over
                    if (timeSinceLastStart < debounceNeeded) {
                        "WeakLift DEBOUNCED: ${timeSinceLastStart}ms < ${debounceNeeded}ms".also {
                            logMessage(this, it)
                        }
                    } else {
                        // Set the WeakLift start time if none is pending
                        val pendingInfo = if (lastBeepTimestamp == null) {
                            // Special case: Allow immediate start after pause
                            (if (stopRequested.compareAndSet(true, false)) {
                                lastBeepTimestamp = bluetoothTimestamp
                                "WeakLift ready immediately after cooldown"
                            } else {
                                // Normal case: Wait 1 second (initial data collection)
                                val delayMs = 1000L
                                // Example: a sample at 10_000 ms sets the target to 11_000 ms.
                                // WeakLift starts on the first sample whose timestamp is at least
                                // the value that validateTimestamp returns.
                                val targetTimestamp = bluetoothTimestamp + delayMs
                                lastBeepTimestamp = validateTimestamp("weakLiftStartTime", targetTimestamp)
                                "WeakLift waiting ${lastBeepTimestamp!! - bluetoothTimestamp}ms (initial data collection)"
                            }).also { logMessage(this, it)}
                        } else {
                            // A start time is already pending, so no new debug text is produced.
                            null
                        }

                        // Start the WeakLift sequence once the start time is reached
                        if (bluetoothTimestamp >= lastBeepTimestamp!!) {
                            startWeakLiftSequence(
                                vSpeed,
                                altitude,
                                weakLiftValue,
                                bluetoothTimestamp,
                                false,
                                false
                            )
                            // Stamped with device time after the start, and the next debounce
                            // check measures from this value.
                            lastAltitudeTime = currentTimeMs
                            "Started WeakLift at ${formatTimestamp(currentTimeMs)}".also { logMessage(this, it) }
                        } else {
                            // This is null while waiting on a start time set by an earlier update.
                            pendingInfo
                        }
                    }
                }
            }
            else {
                null
            }
        }
    }

    // Measure processing duration in milliseconds
    val updateDuration = (System.nanoTime() - startTime) / 1_000_000.0

    // stopTone reflects only the thresholds, not whether a sequence started. The duration is
    // nanoseconds divided by 1_000_000, so 2_500_000 ns gives 2.5 ms.
    return VarioSoundResult(
        smoothedVSpeed = vSpeed,
        stopTone = (vSpeed > preferences.getClimbThreshold() || vSpeed < preferences.getSinkThreshold()),
        shortTermAverage = filteredVSpeed,
        updateDurationMs = updateDuration.toFloat(),
        debugInfo = debugInfo
    )
}

    /**
     * Log the end of a sequence with timestamp
     */
    fun logSequenceEnd(type: SequenceType, timestamp: Long) {
        val sequenceName = when(type) {
            SequenceType.LIFT -> "LIFT"
            SequenceType.VARIO -> "VARIO"
            SequenceType.WEAK_LIFT -> "WEAK_LIFT"
            // Returns from the function, so nothing is logged for NONE.
            SequenceType.NONE -> return // Don't log for NONE
        }
        logWithTime("/!\\ $sequenceName SEQUENCE ENDING /!\\ at ${formatTimestamp(timestamp)} - stopAllSequences called", timestamp)
    }

    /**
     * Log suspension/resume state transitions with timestamp
     */
    fun logSuspension(type: SequenceType, isSuspending: Boolean, reason: String = "") {
        val prefix = when(type) {
            SequenceType.LIFT -> "LIFT"
            SequenceType.VARIO -> "VARIO"
            SequenceType.WEAK_LIFT -> "WEAKLIFT"
            SequenceType.NONE -> return
        }
        val action = if (isSuspending) "SUSPENDED" else "RESUMED"
        val details = if (reason.isNotEmpty()) " ($reason)" else ""
        val deviceTime = SystemClock.elapsedRealtime()
        val timestamp = formatTimestamp(deviceTime)

        logWithTime(">>> SUSPENSION STATE: $prefix is now $action$details at $timestamp", deviceTime)
    }

    fun release() {
        logMessage(this, "Releasing VarioAudioLogic...")

        // Stop ALL active coroutines
        scope.launch { stopAllSequences() }

        // Short pause before cancelling the jobs
        try {
            // Blocks the calling thread for 100 ms before the jobs are cancelled. An interrupt
            // only cuts the wait short.
            Thread.sleep(100)
        } catch (e: InterruptedException) {}

        try {
            runCatching {
                activeJobs.forEach { job ->
                    try {
                        job.cancel()
                    } catch (e: Exception) {
                        logMessage(this, "Error cancelling job: ${e.message}")
                    }
                }
                activeJobs.clear()
            }
        } catch (e: Exception) {
            logMessage(this, "Error managing jobs: ${e.message}")
        }

        // Cancel the logic scope
        if (enabled) {
            try {
                scope.cancel()
            } catch (e: Exception) {
                logMessage(this, "Error cancelling logic scope: ${e.message}")
            }
        }

        // Clear internal state
        try {
            // All flags are reset, so a later processLiftEvent or processVarioSound call sees no
            // active sequence, no cooldown and no pending WeakLift start.
            isTimingActive = false
            sequenceActive = false
            weakLiftActive = false
            sequenceType.set(SequenceType.NONE)
            nextBeepTime.set(0L)
            lastCycleMs = 0
            lastBeepTimestamp = null

            cancelTimingJob()

            // Clear atomic flags
            isActive.set(false)
            cooldownActive.set(false)
            liftActive.set(false)
        } catch (e: Exception) {
            logMessage(this, "Error clearing state: ${e.message}")
        }

        logMessage(this, "VarioAudioLogic released")
    }

}  // End of VarioAudioLogic class
