package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import d0.c_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import planner.SoundPlanner
import sensor.VarioSensor
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.math.max

/**
 * Coordinates LIFT, VARIO and WEAKLIFT sequences. LIFT and VARIO block each other and preempt
 * WEAKLIFT, and all starts are serialized through sequenceMutex.
 */
class VarioAudioLogic(
    context: Context,
    val preferences: SoundPreferences,
    val audioMixer: AudioMixer,
    val altitudeSource: VarioSensor,
    val scope: CoroutineScope,
    val beepCalculator: SoundPlanner,
    val isEnabledFlag: Boolean
) {

    var climbRate = 0f
    var lastCycleMs = 0

    val varioMutex = Mutex()

    var sequenceJob: Job? = null

    val active = AtomicBoolean(false)
    val sequenceType = AtomicReference(SequenceType.NONE)
    val cooldownActive = AtomicBoolean(false)
    val liftActive = AtomicBoolean(false)
    val continuationActive = AtomicBoolean(false)

    // Guards against two weak-lift sequences being started at the same time
    val sequenceStarting = AtomicBoolean(false)

    var isActive = false
    var isTimingActive = false
    var weakLiftActive: Boolean = false
    var lastEventTime: Long = 0L

    val bootElapsedRealtime: Long = SystemClock.elapsedRealtime()

    val sequenceMutex = Mutex()
    val liftMutex = Mutex()

    val contextRef: WeakReference<Context> = WeakReference(context)

    fun scheduleBeep(startFrequency: Float, endFrequency: Float,
                     durationMs: Int, timestamp: Long, verticalSpeed: Float,
                     cycleMs: Int, duty: Int) {
        // Either a triplet of short beeps (climb with triplet trigger) or a single vario beep
        val triggerInfo = beepCalculator.analyzeDrop(verticalSpeed, timestamp)

        val isClimb = verticalSpeed > preferences.climbThreshold
        if (triggerInfo.isTriplet && isClimb) {
            // Integer math: cycleMs=600, duty=50 gives 300 ms, split into five 60 ms segments,
            // which are three beeps and two equal gaps.
            val dutyDurationMs           = cycleMs * duty / 100
            val tripletSegmentDurationMs = dutyDurationMs / 5
            // The dynamic setting alone is not enough; the two frequencies must differ by more
            // than 0.1 Hz, otherwise all three beeps use endFrequency.
            val isDynamic                = preferences.isDynamicFrequencyEnabled && abs(startFrequency - endFrequency) > 0.1f
            val varioFrequencies         = if (isDynamic) {
                // The middle beep takes the midpoint, e.g. 700 and 900 Hz give 800 Hz.
                floatArrayOf(startFrequency, (startFrequency + endFrequency) / 2f, endFrequency)
            } else {
                floatArrayOf(endFrequency, endFrequency, endFrequency)
            }
            val freqMsg = if (isDynamic) {
                ", frequencies=[${String.format("%.1f", varioFrequencies[0])}, " +
                        "${String.format("%.1f", varioFrequencies[1])}, " +
                        "${String.format("%.1f", varioFrequencies[2])}]Hz (dynamic)"
            } else {
                ", frequency=${String.format("%.1f", endFrequency)}Hz (static)"
            }
            logMessage(this, "TRIPLET MODE: Scheduling 3 beeps - dutyDuration=${dutyDurationMs}ms, segment=${tripletSegmentDurationMs}ms$freqMsg")

            for (i in 0 until 3) {
                // Beeps start at timestamp+0, +120 and +240 ms for a 60 ms segment, so the last
                // one ends right at the 300 ms duty duration.
                val tripletTimestamp    = timestamp + (i * tripletSegmentDurationMs * 2)
                val segmentFrequency    = varioFrequencies[i]
                val tripletSamples      = generateSamples(preferences.volume, segmentFrequency, segmentFrequency, tripletSegmentDurationMs)
                // An empty waveform drops only this beep; the remaining triplet beeps are still
                // scheduled.
                if (tripletSamples.isEmpty()) {
                    logMessage(this, "Empty waveform generated for triplet beep ${i + 1}/3")
                    continue
                }
                // The mixer takes a delay from now, so a timestamp already in the past is clamped
                // to 0 and plays at once.
                val adjustedTimestamp = max(0L, tripletTimestamp - SystemClock.elapsedRealtime())

                audioMixer.scheduleBeep(tripletSamples, adjustedTimestamp, "VarioTrack", BeepInfo(
                    "Vario-Triplet",   segmentFrequency, tripletSegmentDurationMs, tripletTimestamp, verticalSpeed,
                    cycleMs,           duty,             false,       beepIndex = i + 1
                ))

                // This is the time scheduling returned, not when the sound plays.
                val actualPlaybackTimestamp = SystemClock.elapsedRealtime()
                logMessage(this, "Triplet beep ${i + 1}/3 SCHEDULED" +
                        " at ${formatTimestamp(actualPlaybackTimestamp)}" +
                        " to play at ${formatTimestamp(tripletTimestamp)}" +
                        " on VarioTrack (freq=${String.format("%.1f", segmentFrequency)}Hz, segment=${tripletSegmentDurationMs}ms)")

                // The event goes out only while the context is still reachable; the beep itself is
                // scheduled either way.
                contextRef.get()?.let { ctx ->
                    val intent = Intent("com.xc.air3xctaddon.BEEP_EVENT").apply {
                        putExtra("beepType", "Vario-Triplet")
                        putExtra("trackName", "VarioTrack")
                        putExtra("beepIndex", i + 1)
                        putExtra("actualPlaybackTimestamp", actualPlaybackTimestamp)
                        putExtra("queuedTimestamp", tripletTimestamp)
                        putExtra("verticalSpeed", verticalSpeed)
                        putExtra("durationMs", tripletSegmentDurationMs.toLong())
                        putExtra("frequency", segmentFrequency)
                        if (isDynamic) {
                            putExtra("startFrequency", startFrequency)
                            putExtra("endFrequency", endFrequency)
                            putExtra("isDynamic", true)
                        }
                        putExtra("cycleMs", cycleMs)
                        putExtra("duty", duty)
                        putExtra("isLift", false)
                        putExtra("isTriplet", true)
                    }

                    // A failed broadcast is logged and does not stop the remaining beeps.
                    try {
                        c_2.a(ctx).c(intent)
                    } catch (e: Exception) {
                        logMessage(this, "Error sending triplet beep broadcast: ${e.message}")
                    }
                }
            }
        } else {
            // This also covers a triplet trigger when the speed is at or below the climb
            // threshold.
            val varioSamples = generateSamples(preferences.volume, startFrequency, endFrequency, durationMs)
            if (varioSamples.isEmpty()) {
                logMessage(this, "Empty waveform generated for vario beep")
                // Returning here also skips the broadcast, so no event is sent for a beep that was
                // never scheduled.
                return
            }
            val adjustedTimestamp   = max(0L, timestamp - SystemClock.elapsedRealtime())
            audioMixer.scheduleBeep(varioSamples, adjustedTimestamp, "VarioTrack", BeepInfo(
                    "Vario", endFrequency, durationMs, timestamp,
                    verticalSpeed, cycleMs, duty, false
                )
            )

            val actualPlaybackTimestamp = SystemClock.elapsedRealtime()
            logMessage(this, "Vario beep SCHEDULED at ${formatTimestamp(actualPlaybackTimestamp)} to play at ${formatTimestamp(timestamp)} on VarioTrack")

            contextRef.get()?.let { ctx ->
                val intent = Intent("com.xc.air3xctaddon.BEEP_EVENT").apply {
                    putExtra("beepType", "Vario")
                    putExtra("trackName", "VarioTrack")
                    putExtra("actualPlaybackTimestamp", actualPlaybackTimestamp)
                    putExtra("queuedTimestamp", timestamp)
                    putExtra("verticalSpeed", verticalSpeed)
                    putExtra("durationMs", durationMs.toLong())
                    putExtra("frequency", endFrequency)
                    // Unlike the triplet path, this ignores the dynamic preference and checks only
                    // the 0.1 Hz sweep.
                    if (abs(startFrequency - endFrequency) > 0.1f) {
                        putExtra("startFrequency", startFrequency)
                        putExtra("isDynamic", true)
                    }
                    putExtra("cycleMs", cycleMs)
                    putExtra("duty", duty)
                    putExtra("isLift", false)
                }

                try {
                    c_2.a(ctx).c(intent)
                } catch (e: Exception) {
                    logMessage(this, "Error sending vario beep broadcast: ${e.message}")
                }
            }
        }
    }

    suspend fun startLiftSequence(estimatedStartRealTime: Long) {
        // Lift needs both its preference and the constructor flag.
        if (!preferences.isLiftSoundEnabled || !isEnabledFlag) {
            logMessage(this, "Lift beeps disabled")
            return
        }

        // Validation runs before taking the lock, so the lock covers only the priority check and
        // the launch.
        val validatedStartTime = validateTimestamp("startLiftSequence", estimatedStartRealTime)

        // LIFT and VARIO have equal rank, so whichever started first wins and the later call is
        // dropped without queuing.
        sequenceMutex.withLock {
            // ===== PRIORITY CHECK: an active LIFT or VARIO sequence blocks LIFT =====
            if (sequenceType.get() == SequenceType.LIFT || sequenceType.get() == SequenceType.VARIO) {
                logMessage(this, "Lift BLOCKED - priority sequence active: ${sequenceType.get()}")
                return@withLock
            }

            // If WeakLift is running, interrupt it - LIFT takes priority
            if (sequenceType.get() == SequenceType.WEAKLIFT) {
                // The weak-lift job is cancelled before the type changes, so it cannot keep
                // scheduling beeps under a LIFT type.
                sequenceJob?.cancel()
                sequenceJob = null
                weakLiftActive = false
                logMessage(this, "Lift INTERRUPTING WeakLift sequence")
            }

            sequenceType.set(SequenceType.LIFT)
            active.set(true)  // Mark as active

            // Log suspensions
            logSuspension(SequenceType.WEAKLIFT, true, "LIFT starting")
            liftActive.set(true)  // Mark LiftActive
            logSuspension(SequenceType.VARIO, true, "LIFT starting")

            // The lock is released once the job is launched, not when the sequence finishes.
            sequenceJob = scope.launch {
                liftSequenceBlock(validatedStartTime)
            }
        }
    }

    suspend fun startVarioSequence(verticalSpeed: Float, estimatedStartRealTime: Long) {
        if (!preferences.isVarioSoundEnabled) {
            val varioCallTime = SystemClock.elapsedRealtime()
            logMessage(this, "VARIO disabled at ${formatTimestamp(varioCallTime)}")
            return
        }

        // Validate timestamp before use
        val validatedStartTime = validateTimestamp("startVarioSequence", estimatedStartRealTime)

        // Same rules as the lift start: an active LIFT or VARIO drops this call, while WEAKLIFT is
        // cancelled.
        sequenceMutex.withLock {
            // ===== PRIORITY CHECK: an active LIFT or VARIO sequence blocks VARIO =====
            if (sequenceType.get() == SequenceType.LIFT || sequenceType.get() == SequenceType.VARIO) {
                logMessage(this, "VARIO BLOCKED - priority sequence active: ${sequenceType.get()}")
                return@withLock
            }

            // If WeakLift is running, interrupt it - VARIO takes priority
            if (sequenceType.get() == SequenceType.WEAKLIFT) {
                sequenceJob?.cancel()
                sequenceJob = null
                weakLiftActive = false
                logMessage(this, "VARIO INTERRUPTING WeakLift sequence")
            }

            sequenceType.set(SequenceType.VARIO)
            active.set(true)  // Mark as active

            // Log suspensions
            logSuspension(SequenceType.WEAKLIFT, true, "VARIO starting")
            cooldownActive.set(true)  // Mark CooldownActive
            logSuspension(SequenceType.LIFT, true, "VARIO starting")

            sequenceJob = scope.launch {
                varioSequenceBlock(verticalSpeed, validatedStartTime)
            }
        }
    }

    /**
     * Lowest priority: this runs only when no sequence type is set, and it never interrupts
     * another one.
     */
    suspend fun startWeakLiftSequence(verticalSpeed: Float, climbRate: Float, lastCompletedFrontier: Float?,
            estimatedStartRealTime: Long, isPostLiftCooldown: Boolean, isInRecentLiftContext: Boolean) {
        if (!preferences.isWeakLiftEnabled) {
            logMessage(this, "Weak Lift beeps disabled")
            return
        }

        // PRIORITY CHECK: Only prevent overlapping WeakLift sequences
        // Higher-priority sequences (LIFT, VARIO) are allowed to interrupt WeakLift
        if (!sequenceStarting.compareAndSet(false, true)) {
            // A concurrent weak-lift start returns at once instead of waiting on the mutex behind
            // the first one.
            logMessage(this, "Weak Lift blocked - another sequence starting")
            return
        }

        // The finally block clears the starting flag on every path, including the blocked return
        // and cancellation while waiting for the lock.
        try {

            // Validate timestamp before use
            val validatedStartTime = validateTimestamp("startWeakLiftSequence", estimatedStartRealTime)

            sequenceMutex.withLock {
                // ===== PRIORITY CHECK: WeakLift is LOWEST priority - blocked by ANY active sequence =====
                if (sequenceType.get() != SequenceType.NONE) {
                    logMessage(this, "WeakLift blocked - sequence active: ${sequenceType.get()}")
                    return@withLock
                }

                // Cancel any existing sequence job
                sequenceJob?.cancel()
                // The type is NONE here, so this only clears a leftover job reference before
                // launching.
                sequenceJob = null

                // Mark as WEAKLIFT sequence type
                sequenceType.set(SequenceType.WEAKLIFT)

                sequenceJob = scope.launch {
                    weakLiftSequenceBlock(verticalSpeed, climbRate, lastCompletedFrontier, validatedStartTime,
                        isPostLiftCooldown, isInRecentLiftContext)
                }
            }
        } finally {
            sequenceStarting.set(false)
        }
    }
}
