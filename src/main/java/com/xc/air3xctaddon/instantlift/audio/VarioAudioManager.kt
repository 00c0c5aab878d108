/*
 * Wraps one AudioMixer and one VarioAudioLogic behind a single lock and a coroutine scope owned by
 * this object. The mixer is only initialized at construction and is started on demand by whichever
 * request first finds it idle. Vario decisions run in the caller's coroutine through
 * processVarioSound, while lift and test sounds are launched in the scope and tracked until they
 * finish. A partial wake lock is taken for lift and test-lift requests. release has to come last:
 * it cancels the scope, after which newly launched work does not run.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import android.media.AudioManager
import android.os.PowerManager
import android.util.Log
import com.xc.air3xctaddon.instantlift.VarioService.LiftEvent
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Manages vario sound synthesis and playback using AudioMixer.
 * Handles vario sound generation, timing, and audio mixer operations.
 */
class VarioAudioManager (
    private val context: Context,
    private val soundPreferences: SoundPreferences,
    actionThunk: () -> Any
) {
    /**
     * SupervisorJob keeps one failing launched sound from cancelling its siblings or the scope;
     * Dispatchers.Default runs them off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mixer = AudioMixer(context)
    /**
     * Jobs launched for lift and test sounds; entries are added and removed only while holding
     * lock.
     */
    private val activeJobs = mutableSetOf<Job>()
    /**
     * Guards mixer start and stop, the wake lock and activeJobs. JVM monitors are re-entrant, so
     * methods already holding it can call startMixer or acquireWakeLock without blocking
     * themselves.
     */
    private val lock = Object()

    // State flags
    private val isPlayingVario = AtomicBoolean(false)
    private val isPlayingLift = AtomicBoolean(false)
    /**
     * Created lazily by acquireWakeLock; released explicitly only in release.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    // Audio logic handler
    private val audioLogic: VarioAudioLogic

    // Zello audio ducking state
    private var originalVolume: Float = 1.0f
    private val isZelloActive = AtomicBoolean(false)


    /**
     * A failed mixer initialization is only logged and the object is still built; playTestBeep
     * checks isTrackReady before using the mixer.
     */
    init {
        val testTime = System.currentTimeMillis()
        val testElapsed = android.os.SystemClock.elapsedRealtime()

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Initialize mixer; playback is started on demand
        if (!mixer.initAudioTrack()) {
            Log.e(TAG, "Failed to initialize AudioMixer")
        } else {
            Log.d(TAG, "AudioMixer initialized (deferred start)")
        }

        // Initialize audio logic handler
        audioLogic = VarioAudioLogic(
            context,
            soundPreferences,
            mixer,
            actionThunk,
            scope
        )

        // Boost system audio stream to maximum
        synchronized(lock) {
            try {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // A flags value of 0 sets the music stream without showing the system volume UI.
                // This sets the device-wide music level, not just this app's output.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)
                Log.d(TAG, "Boosted system volume to max: $maxVolume")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to boost system volume", e)
            }
        }

        Log.d(TAG, "VarioAudioManager initialized")
    }
    /**
     * Process vario sound request using the audio logic handler
     */
    suspend fun processVarioSound(
        climbRate: Float,
        previousClimbRate: Float,
        smoothedVSpeed: Float,
        firstReadingClimbThreshold: Float?,
        systemTimeMs: Long,
        liftSoundActive: Boolean
    ): VarioSoundResult {
        // Auto-start looks at all three toggles, but the vario path below runs only for vario or
        // weak lift. With only lift sounds on, the mixer is started and a zero result is returned.
        try {
            // Start mixer if sounds are enabled but mixer isn't running
            if ((soundPreferences.isVarioSoundEnabled || soundPreferences.isLiftSoundEnabled || soundPreferences.isWeakLiftEnabled)

                && !mixer.running.get()) {
                startMixer()
                Log.d(TAG, "AudioMixer auto-started (vario=${soundPreferences.isVarioSoundEnabled}, lift=${soundPreferences.isLiftSoundEnabled}, weakLift=${soundPreferences.isWeakLiftEnabled})")
            }

            if (!soundPreferences.isVarioSoundEnabled && !soundPreferences.isWeakLiftEnabled) {
                audioLogic.stopVarioBeeps()
                return VarioSoundResult(0f, false, 0f, 0f, weakLiftStatus = null)
            }

            // The call reorders the arguments: previousClimbRate and smoothedVSpeed come before
            // climbRate. Afterwards isPlayingVario is recomputed from the logic's timing and
            // weak-lift state, not from the result.
            val result = audioLogic.processVarioSound(
                previousClimbRate,
                smoothedVSpeed,
                climbRate,
                firstReadingClimbThreshold,
                systemTimeMs,
                liftSoundActive
            )
            // Now update the playing state to match reality
            isPlayingVario.set(audioLogic.isTimingActive || audioLogic.weakLiftActive)
            return result
        } catch (e: Exception) {
            // Any failure stops the beeps and returns the same zero result as the disabled case,
            // so callers receive a result instead of the exception.
            Log.e(TAG, "Error processing vario sound in audioLogic", e)
            audioLogic.stopVarioBeeps()
            return VarioSoundResult(0f, false, 0f, 0f, weakLiftStatus = null)
        }
    }

    /**
     * Start the AudioMixer if not already running
     */
    fun startMixer() {
        // Re-checks running under the lock, because callers such as processVarioSound test it
        // without holding lock.
        synchronized(lock) {
            if (!mixer.running.get()) {
                mixer.start()
                Log.d(TAG, "AudioMixer started for active vario")
            }
        }
    }

    /**
     * Stops every sequence and the mixer; the next sound starts it again.
     */
    fun stopAudioMixer() {
        synchronized(lock) {
            // stopAllSequences is a suspend call that is only launched here, so it may still be
            // running after mixer.stop returns.
            scope.launch { audioLogic.stopAllSequences() }
            mixer.stop()
            Log.d(TAG, "AudioMixer stopped")
        }
    }

    /**
     * Releases the logic, the mixer and the wake lock when the service ends.
     */
    fun release() {
        // The logic is released before the mixer is stopped. scope.cancel comes last and cancels
        // tracked jobs and anything else still running in the scope.
        synchronized(lock) {
            audioLogic.release()
            mixer.stop()
            // Releasing an unheld wake lock throws, and a timed lock may already have expired,
            // hence the isHeld check.
            wakeLock?.let { if (it.isHeld) it.release() }
            wakeLock = null
            scope.cancel()
            Log.d(TAG, "VarioAudioManager released")
        }
    }

    /**
     * Stop vario beeps and clear mixer queue immediately
     */
    fun stopVarioBeeps() {
        synchronized(lock) {
            try {
                audioLogic.stopVarioBeeps()
                // Empties the mixer's pendingBeeps queue as well as stopping the logic's beeps;
                // isPlayingVario is reset even when this fails.
                mixer.pendingBeeps.clear()
                Log.d("AudioMixer", "Cleared beep queue")
                isPlayingVario.set(false)
                Log.d(TAG, "Stopped vario beeps and cleared mixer queue")
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping vario beeps", e)
                isPlayingVario.set(false)
            }
        }
    }

    /**
     * Play a test beep to verify audio
     */
    fun playTestBeep() {
        // Returns without sound if the track never initialized; otherwise it starts the mixer if
        // needed and launches one tracked beep in the scope.
        synchronized(lock) {
            if (!mixer.isTrackReady()) {
                Log.e(TAG, "Cannot play test beep: AudioMixer not initialized")
                return
            }

            // Start mixer if not running for test
            if (!mixer.running.get()) {
                startMixer()
                Log.d(TAG, "AudioMixer started for test beep")
            }

            val job = scope.launch {
                val testFreq = 500
                audioLogic.playBeep(testFreq, 100L, 0.05f, "test")
            }
            trackJob(job)
        }
    }

    /**
     * Process lift event sound
     */
    fun processLiftEvent(liftEvent: LiftEvent) {
        // Only the lift toggle triggers auto-start here. isPlayingLift is raised inside the
        // coroutine, so it stays false until the launched job actually runs.
        synchronized(lock) {
            // Start mixer if lift sounds enabled but mixer isn't running
            if (soundPreferences.isLiftSoundEnabled && !mixer.running.get()) {
                startMixer()
                Log.d(TAG, "AudioMixer auto-started for lift event (vario=${soundPreferences.isVarioSoundEnabled}, lift=${soundPreferences.isLiftSoundEnabled})")
            }

            // Called for every event, but a new lock is created only when none is held.
            acquireWakeLock()

            val job = scope.launch {
                isPlayingLift.set(true)
                audioLogic.processLiftEvent(liftEvent)
                isPlayingLift.set(false)
            }
            trackJob(job)
        }
    }

    /**
     * Stop lift sound beeps
     */
    fun stopLiftBeeps() {
        // isPlayingLift is cleared whether or not stopping succeeds.
        synchronized(lock) {
            try {
                // Stop any active lift sound playback
                audioLogic.stopLiftBeeps()
                isPlayingLift.set(false)
                Log.d(TAG, "Stopped lift beeps")
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping lift beeps", e)
                isPlayingLift.set(false)
            }
        }
    }

    /**
     * Acquire wake lock for audio playback (prevents CPU from sleeping)
     */
    private fun acquireWakeLock() {
        synchronized(lock) {
            try {
                // A new lock is made only when none exists or the last one is no longer held, for
                // example after release or expiry. Its timeout is 30 × 60 × 1000 = 1,800,000 ms.
                if (wakeLock == null || !wakeLock!!.isHeld) {
                    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                    wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "VarioApp:AudioWakeLock"
                    )
                    wakeLock?.acquire(30 * 60 * 1000L) // 30 minutes timeout
                    Log.d(TAG, "Wake lock acquired for audio")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to acquire wake lock", e)
            }
        }
    }

    /**
     * Track job until it completes
     */
    private fun trackJob(job: Job) {
        // Completion handlers may run on another thread, so removal takes the same lock. If the
        // job has already finished, invokeOnCompletion runs the handler at once on this thread,
        // which re-enters the lock.
        synchronized(lock) {
            activeJobs.add(job)
            job.invokeOnCompletion {
                synchronized(lock) {
                    activeJobs.remove(job)
                }
            }
        }
    }

    /**
     * Trigger test lift beep to verify audio functionality
     */
    fun triggerTestLiftBeep() {
        // Takes the wake lock and hands playback to audioLogic in a tracked job; it neither checks
        // isTrackReady nor starts the mixer here.
        synchronized(lock) {
            acquireWakeLock()
            val job = scope.launch {
                audioLogic.triggerTestLiftBeep()
            }
            trackJob(job)
        }
    }

    /**
     * Get audio diagnostics and configuration
     */
    fun getDiagnostics(): Map<String, String> {
        synchronized(lock) {
            // A null sound type is reported as CLASSIC.
            val currentType = soundPreferences.varioSoundType ?: VarioSoundType.CLASSIC

            // String.format uses the default locale, so decimals may use a comma; a volume of 0.8
            // shows as "0.80". next_beep_time reads "none" whenever nextBeepTime is 0 or negative.
            return mapOf(
                "audio_version" to "Audio Mixer v1.0 - Single Track",
                "sound_type" to currentType.getDisplayName(context),
                "sound_type_description" to context.getString(currentType.summaryResId),
                "mixer_state" to if (mixer.isTrackReady()) "Initialized" else "Not initialized",
                "mixer_active" to mixer.running.get().toString(),
                "queue_size" to mixer.pendingBeeps.size.toString(),
                "is_playing_vario" to isPlayingVario.get().toString(),
                "is_playing_lift" to isPlayingLift.get().toString(),
                "is_playing_weak_lift" to audioLogic.weakLiftActive.toString(),
                "current_first_vertical_speed" to "${String.format("%.3f", audioLogic.climbRate)}",
                "next_beep_time" to audioLogic.nextBeepTime.get().let { if (it > 0) audioLogic.formatTimestamp(it) else "none" },
                "current_cycle_ms" to audioLogic.lastCycleMs.toString(),
                "sequence_active" to (audioLogic.sequenceType.get() != VarioAudioLogic.SequenceType.NONE).toString(),
                "volume" to String.format("%.2f", soundPreferences.volume),
                "climb_threshold" to String.format("%.2f", soundPreferences.climbThreshold),
                "sink_threshold" to String.format("%.2f", soundPreferences.sinkThreshold),
                "initial_averaging_interval" to String.format("%.2f", soundPreferences.initialAveragingInterval),
                "is_vario_enabled" to soundPreferences.isVarioSoundEnabled.toString(),
                "is_lift_enabled" to soundPreferences.isLiftSoundEnabled.toString(),
                "is_weak_lift_enabled" to soundPreferences.isWeakLiftEnabled.toString(),
                "is_dynamic_frequency" to soundPreferences.isDynamicFrequencyEnabled.toString()
            )
        }
    }

    /**
     * Restore volume after Zello mode
     */
    fun restoreVolume() {
        // Acts only while isZelloActive is set: it clears the flag, then sets the mixer volume to
        // originalVolume, which starts at 1.0f.
        synchronized(lock) {
            if (isZelloActive.get()) {
                // Deactivate Zello mode and restore original volume
                isZelloActive.set(false)
                mixer.setVolume(originalVolume)
                Log.d(TAG, "Zello mode deactivated: volume restored to $originalVolume")
            }
        }
    }

    // Scales samples down so that the peak stays within 95% of full scale
    private fun limitSamples(
        samples: ShortArray
    ): ShortArray {
        if (samples.isEmpty()) return samples
        val peak = samples.map { abs(it.toInt()) }.maxOrNull() ?: 0
        if (peak == 0) return samples
        val ceiling = Short.MAX_VALUE * 0.95f
        val scale = if (peak > ceiling) ceiling / peak else 1f
        if (scale >= 1f) return samples
        return ShortArray(samples.size) { i ->
            (samples[i] * scale).toInt().toShort()
        }
    }

    companion object {
        private const val TAG = "VarioAudioManager"
    }
    }
