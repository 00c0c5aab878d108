package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import android.os.SystemClock
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sensor.VarioSensor

@Singleton
class VarioAudioLogic @Inject constructor(
    private val audioMixer: AudioMixer,
    private val preferences: SoundPreferences,
    private val varioSensor: VarioSensor,  // Unified sensor
    @ApplicationContext context: Context
) {
    // Sequence type
    private enum class SequenceType { NONE, WEAKLIFT, LIFT, VARIO }

    // Weak reference to the application context
    private val contextRef = WeakReference(context)

    // Boot service offset
    private val bootOffset: Long = 0L

    // Track sequence state
    private var sequenceActive = false
    private var isSequencePlaying = false
    private var sequenceJob: Job? = null
    private val sequenceType = AtomicReference(SequenceType.NONE)

    // Scope for coroutines
    private val scope = CoroutineScope(Dispatchers.Default)

    // Explicit state mutexes
    private val sequenceMutex = Mutex(false)
    private val liftMutex = Mutex(false)
    private val varioMutex = Mutex(false)
    private val altitudeMutex = Mutex(false)

    // Keep track of jobs that are running
    private val trackedJobs = Collections.synchronizedSet(HashSet<Job>())

    // Suspension flags with explicit atomic updates
    private val isActive = AtomicBoolean(false)        // For WEAKLIFT
    private val cooldownActive = AtomicBoolean(false)   // For LIFT
    private val liftActive = AtomicBoolean(false)      // For VARIO
    private val nextBeepTime = AtomicLong(0L)
    // Cooldown job reference
    private var cooldownJob: Job? = null

    // For weak lift timing
    private var lastBeepTimestamp: Long? = null  // null means we haven't scheduled first beep yet

    private var lastCycleMs: Int = 0
    private var altitudeSource: VarioSensor = varioSensor
    private var climbRateLimit = 0.49f
    private var lastEventTime = 0L
    // Timing-only state - single source of truth for anchor handling
    private var isTimingActive = false
    
    // ================== HELPER FUNCTIONS ==================

    // Validate timestamp to ensure it's not too far in the past or future
    private fun validateTimestamp(source: String, timestamp: Long): Long {
        val now = SystemClock.elapsedRealtime()
        // Timestamps must share the elapsedRealtime clock. Beyond 10,000 ms either way they are
        // replaced, e.g. 5,000 against now 20,000 gives diff 15,000 and returns 20,000.
        val diff = abs(timestamp - now)

        // Allow up to 10 seconds difference in either direction
        if (diff > 10000) {
            logMessage(this, "Invalid timestamp in $source: $timestamp (${formatTimestamp(timestamp)}) " +
                    "differs from current $now (${formatTimestamp(now)}) by ${diff}ms - using current time")
            return now
        }

        return timestamp
    }

    // Function to stop all currently running sequences - WITH COMPLETE SUSPENSION CLEANUP
    suspend fun stopAllSequences() {
        // Holding sequenceMutex makes this reset all-or-nothing for triggerTestLiftBeep, which
        // checks sequenceType under the same lock.
        sequenceMutex.withLock {
            // Read before the reset so the end log names the sequence that was running, not NONE.
            val activeType = sequenceType.get()

            sequenceJob?.cancel()
            sequenceJob = null
            sequenceType.set(SequenceType.NONE)
            sequenceActive = false
            isSequencePlaying = false
            isTimingActive = false
            resetSequenceState()
            lastBeepTimestamp = null

            // Clear all suspension states when stopping all sequences

            // Clear WEAKLIFT suspension (isActive)
            if (isActive.get()) {
                // Each flag is cleared only when set, so logSuspension records real transitions
                // and never a redundant release.
                isActive.set(false)
                logSuspension(SequenceType.WEAKLIFT, false, "stopAllSequences called")
            }

            // Clear LIFT cooldown
            if (cooldownActive.get()) {
                cooldownActive.set(false)
                logSuspension(SequenceType.LIFT, false, "stopAllSequences called")
            }

            // Clear VARIO suspension  
            if (liftActive.get()) {
                liftActive.set(false)
                logSuspension(SequenceType.VARIO, false, "stopAllSequences called")
            }

            cancelTimingJob()

            // Log the end
            if (activeType != SequenceType.NONE) {
                val now = SystemClock.elapsedRealtime()
                logSequenceEnd(activeType, now)
            }

            logMessage(this, "All sequences stopped - all suspensions cleared")
        }
    }

    // Proper implementation of beep stopping with mutex protection
    private fun stopVarioBeeps() {
        // Returns at once; the stops run later on Dispatchers.Default, and varioMutex keeps them
        // from overlapping other vario audio work.
        trackJob(scope.launch {
            varioMutex.withLock {
                logMessage(this@VarioAudioLogic, "VarioBeep is OFF by climbRate=$climbRateLimit")
                audioMixer.stopVarioBeep()  // ✅ Stop including tail
                audioMixer.stopAll()
            }
        })
    }

    // Handle weak lift with more flexible suspension and proper timer management
    fun suspendWeakLiftWithCooldown(durationMs: Long) {

        // Cancel any existing cooldown job
        cooldownJob?.cancel()
        // Mark as inactive and reset timing
        isActive.set(true)
        // Reset timing when entering suspension
        lastBeepTimestamp = null

        logMessage(this, "WeakLift SUSPENDED at ${formatTimestamp(SystemClock.elapsedRealtime())} - will resume after ${durationMs}ms cooldown")
        logSuspension(SequenceType.WEAKLIFT, true, "cooldown ${durationMs}ms")

        // Create new cooldown job
        cooldownJob = scope.launch {
            // delay is cancellable, so a job replaced by a later call stops here and never clears
            // isActive; only the newest cooldown ends the suspension.
            delay(durationMs)
            // Mark as active again after cooldown
            isActive.set(false)
            // Reset timing when exiting suspension
            lastBeepTimestamp = null

            logMessage(this@VarioAudioLogic, "WeakLift RESUMED")

            logSuspension(SequenceType.WEAKLIFT, false, "cooldown ended")
        }
    }

    // Method to track job and add to tracking set
    private fun trackJob(job: Job) {
        try {
            scope.launch {
                // Additions happen on scope threads and removals on whichever thread completes the
                // job, hence the synchronized set.
                trackedJobs.add(job)
            }

            // Add completion handler to remove job from tracking when it completes
            job.invokeOnCompletion {
                // invokeOnCompletion also fires for a cancelled or failed job, so every finished
                // job is dropped from the set.
                trackedJobs.remove(job)
            }
        } catch (e: Exception) {
            logMessage(this@VarioAudioLogic, "Error tracking job: ${e.message}")
        }
    }

    suspend fun triggerTestLiftBeep() {

        // Checked before taking the lock, so a disabled sound never waits on a running sequence.
        if (!preferences.isLiftSoundEnabled) {
            logMessage(this, "Test lift beep blocked: isLiftSoundEnabled=${preferences.isLiftSoundEnabled}")
            return
        }

        // Captured before the lock wait so the sequence starts from the request time.
        val now = SystemClock.elapsedRealtime()

        // The lock is released before startLiftSequence, so another caller can start a sequence
        // between this check and the start.
        val canPlay = sequenceMutex.withLock {
            sequenceType.get() == SequenceType.NONE
        }
        if (!canPlay) {
            logMessage(this, "Test lift beep BLOCKED due to active sequence")
            return
        }
        startLiftSequence(now)
        logMessage(this, "Playing test lift sound at ${formatTimestamp(now)}")
    }
}
