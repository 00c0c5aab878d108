package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.altitude.PressureProcessor
import com.xc.air3xctaddon.configuration.LoggingManager
import com.xc.air3xctaddon.instantlift.VarioService.LiftEvent
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Vario audio state: builds beep samples per sound type, computes weak-lift
// frequencies, keeps timing state and writes debug logs.
/**
 * Arbitrates the LIFT, VARIO and WEAK_LIFT sound sequences. LIFT and VARIO are never interrupted,
 * and either of them may interrupt WEAK_LIFT.
 */
class VarioAudioLogic(
    context: Context,
    private val preferences: SoundPreferences,
    private val audioMixer: AudioMixer,
    // Supplies the service's PressureProcessor, whose altitude history the weak-lift beeps read
    private val altitudeSource: () -> Any,
    private val scope: CoroutineScope
) {
    /**
     * The sequence that owns the vario track; VarioAudioManager reports it.
     */
    enum class SequenceType {
        NONE,
        LIFT,
        VARIO,
        WEAKLIFT
    }

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val enabled = false

    private val audioLogger = com.xc.air3xctaddon.instantlift.audio.ToneGenerator()
    private val beepCalculator = SoundPlanner(preferences)
    
    var isTimingActive = false
    private var isPlaying = false
    private var isWeakLiftMode = false
    
    private val sequenceMutex = Mutex()
    private val isActive = java.util.concurrent.atomic.AtomicBoolean(false)
    private val isEnabledFlag = true
    private var sequenceJob: Job? = null
    val sequenceType = java.util.concurrent.atomic.AtomicReference<SequenceType>(SequenceType.NONE)

    private val liftMutex = Mutex()

    private val varioMutex = Mutex()
    private var lastBeepTimestamp: Long? = null
    private var lastAltitudeTime = 0L

    private var lastClimbRate = 0f
    private var lastVolume = 0f
    private var lastStartFrequency = 0f
    private var lastEndFrequency = 0f
    
    private val continuationActive = AtomicBoolean(false)

    private val cooldownActive = AtomicBoolean(false)
    
    // Timing state
    private var cooldownJob: Job? = null
    private val altitudeMutex = Mutex()
    var lastCycleMs: Int = 0  // Last valid cycle time
    val nextBeepTime = AtomicLong(0L)
    
    // Debug logging throttle - broadcast at most once per second
    private var lastEventTime = 0L
    private val broadcastIntervalMs = 1000L

    /**
     * Insertion order is kept, and the same timestamp is stored only once.
     */
    private val pendingBeepTimes = LinkedHashSet<Long>()
    private val pendingMutex = Mutex()
    private val minBeepGapMs = 200L
    private val sequencePending = AtomicBoolean(false)
    private val beepPending = AtomicBoolean(false)
    private val cooldownDurationMs = 500L
    private val maxCycleMs = 1000L
    private val resetPending = AtomicBoolean(false)

    val liftActive = AtomicBoolean(false)  // Blocks VARIO starts while set
    // Sequence state flags
    private var sequenceActive = false
    private var isSequencePlaying = false
    var weakLiftActive = false

    // Last decision speed from processVarioSound; a finished LIFT hands over to VARIO on it
    var lastVerticalSpeed: Float = 0f
    val active = AtomicBoolean(false) // Any sequence is active
    var climbRate: Float = 0f // Current climb rate
    var currentVSpeed: Float = 0f // Current VSpeed, used to update climb rate
    var climbRateLimit: Float = 0f // Last played frequency for ramp tracking
    val cooldownMs: Long = 1000L // Cooldown duration in milliseconds

    // Guards against two weak-lift sequences being started at the same time
    val sequenceStarting = AtomicBoolean(false)

    // Keep track of jobs that are running
    private val activeJobs = Collections.synchronizedSet(HashSet<Job>())

    // WeakLift starts at most once per debounce period; after a cooldown a stop request lets it start at once
    private val weakLiftDebounceMs = 1000L
    private val stopRequested = AtomicBoolean(false)
    
    // Offset between wall clock and elapsed realtime, used to turn elapsed timestamps into clock times
    private val bootOffset: Long = run {
        val currentTime = System.currentTimeMillis()
        val elapsedRealtime = android.os.SystemClock.elapsedRealtime()
        val offset = currentTime - elapsedRealtime
        logMessage("BOOT_OFFSET_CALCULATION:")
        logMessage("  - System.currentTimeMillis(): $currentTime")
        logMessage("  - SystemClock.elapsedRealtime(): $elapsedRealtime")
        logMessage("  - Calculated bootOffset: $offset")
        offset
    }
    
    // ========== CANONICAL LOGGING FLOW ==========


    /**
     * Logs a message with an automatically generated timestamp
     */
    private fun logMessage(message: String) {
        val timestamp = SystemClock.elapsedRealtime()
        logWithTime(message, timestamp)
    }

    /**
     * Formats a timestamp for logging output
     */
    fun formatTimestamp(timestamp: Long): String {
        // A new formatter is created on every call because SimpleDateFormat is not thread-safe and
        // must not be shared.
        val dateFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
        val absoluteTime = bootOffset + timestamp
        val date = Date(absoluteTime)
        return dateFormat.format(date)
    }

    /**
     * Logs a message with a timestamp and sends it as a throttled local broadcast
     */
    private fun logWithTime(message: String, timestamp: Long) {
        // Always write to LoggingManager (file) - unthrottled
        logMessage(message, timestamp)
        
        // Broadcast with throttling; the throttle only advances after a successful send
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastEventTime >= broadcastIntervalMs) {
            // lastEventTime only advances after a successful send, so a failed or skipped
            // broadcast lets the next message retry at once. Messages inside the 1 s window still
            // reach the log file.
            if (sendDebugBroadcast(message, timestamp)) {
                lastEventTime = currentTime
            }
        }
    }
    
    /**
     * Writes log entries directly through LoggingManager
     */
    private fun logMessage(message: String, timestamp: Long) {
        // Always output to LogCat
        VarioService.log("DEBUG", message)

        // Additionally write to dedicated test log file if logging is active
        try {
            if (LoggingManager.loggingActive) {
                LoggingManager.logMessage(message, timestamp)
            }
        } catch (e: Exception) {
            VarioService.log("VarioAudioLogic", "Failed to write to LoggingManager: ${e.message}")
        }
        
    }
    
    /**
     * Sends a debug log event as a local broadcast.
     * Returns true when the broadcast was sent.
     */
    private fun sendDebugBroadcast(message: String, timestamp: Long): Boolean {
        try {
            // The Context is held weakly so this object does not keep it alive. Once it has been
            // collected, broadcasts stop and the method returns false.
            val appContext = contextRef.get() ?: return false
            val intent = Intent("com.xc.air3xctaddon.VARIO_DEBUG_LOG").apply {
                putExtra("message", message)
                putExtra("timestamp", timestamp)
                putExtra("source", "VarioAudioLogic")
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
            return true
        } catch (e: Exception) {
            VarioService.log("VarioAudioLogic", "Failed to send debug broadcast: ${e.message}")
            return false
        }
    }

    // ========== TIMING STATE ==========

    private fun cancelCooldownJob() {
        cooldownJob?.cancel()
        cooldownJob = null
    }

    private suspend fun clearTimingState() {
        // lastCycleMs is guarded by altitudeMutex, while nextBeepTime is atomic and is reset
        // outside the lock.
        altitudeMutex.withLock {
            lastCycleMs = 0
        }
        nextBeepTime.set(0L)
    }

    // ========== WEAK LIFT FREQUENCY ==========

    /**
     * Steps the third weak-lift beep frequency from the base frequency towards the
     * frequency at the climb threshold, one step per altitude resolution unit.
     */
    private fun calculateWeakLiftThirdBeepFrequency(
        baseFrequency: Float,
        climbThreshold: Float,
        timeMs: Long,
        altitudeChangeCm: Int
    ): Float {
        val resolution = preferences.weakLiftResolutionCm
        logMessage(
            "WeakLiftThirdBeepFrequency: Input baseFrequency=${String.format("%.1f", baseFrequency)}Hz, " +
                "climbThreshold=${String.format("%.2f", climbThreshold)}m/s, " +
                "altitudeChangeCm=${altitudeChangeCm}cm, resolution=${resolution}cm"
        )
        // Worked example: climbThreshold 0.5 m/s gives rangeCm 100; with resolution 10 cm that is
        // 10 steps. If the threshold frequency is 700 Hz and the base is 500 Hz, each step is 20
        // Hz. altitudeChangeCm 35 gives 560 Hz and -35 gives 440 Hz.
        val rangeCm = 100.0f * climbThreshold + 50.0f
        val steps = rangeCm / resolution
        val thresholdFrequency = beepCalculator.getSoundParameters(false, climbThreshold, timeMs).frequency
        val frequencyRange = thresholdFrequency - baseFrequency
        val stepFrequency = frequencyRange / steps
        val maxSteps = steps.toInt()
        // Integer division drops any partial step, so 35 cm counts as 3 steps. The cap at maxSteps
        // stops the result from moving past the threshold frequency. altitudeResolutionCm must be
        // positive, because zero makes this division throw.
        val effectiveSteps = minOf(kotlin.math.abs(altitudeChangeCm) / resolution, maxSteps)
        val result = when {
            altitudeChangeCm >= resolution -> effectiveSteps * stepFrequency + baseFrequency
            altitudeChangeCm <= -resolution -> baseFrequency - effectiveSteps * stepFrequency
            else -> baseFrequency
        }
        val rangeText = String.format("%.1f", rangeCm)
        val stepsText = String.format("%.2f", steps)
        val baseText = String.format("%.1f", baseFrequency)
        val thresholdText = String.format("%.1f", thresholdFrequency)
        val rangeFreqText = String.format("%.1f", frequencyRange)
        val stepFreqText = String.format("%.1f", stepFrequency)
        val resultText = String.format("%.1f", result)
        logMessage(
            "WeakLift 3rd beep freq calc: Range=${rangeText}cm, Steps=$stepsText, MaxSteps=$maxSteps, " +
                "EffectiveSteps=$effectiveSteps, F(0)=${baseText}Hz, F(threshold)=${thresholdText}Hz, " +
                "FreqRange=${rangeFreqText}Hz, StepFreq=${stepFreqText}Hz, AltChange=${altitudeChangeCm}cm, " +
                "Resolution=${resolution}cm, Result=${resultText}Hz"
        )
        return result
    }

    // ========== SAFE SAMPLE GENERATION =================================================
    
    private fun generateSamples(
        volume: Float,
        startFreq: Float,
        endFreq: Float,
        durationMs: Int
    ): ShortArray {
        // A null sound type falls back to CLASSIC.
        val soundType = preferences.varioSoundType ?: VarioSoundType.CLASSIC
        
        // Volume preprocessing: scale per sound type and clamp to valid range
        val processedVolume = when (soundType) {
            VarioSoundType.CLASSIC -> volume * 0.9f
            VarioSoundType.TRIPLET -> volume * 0.9f
            VarioSoundType.SAWTOOTH -> volume * 0.9f
            VarioSoundType.CHIRP -> volume * 0.85f
            VarioSoundType.PULSE -> volume * 0.9f
            VarioSoundType.ORGANIC -> volume * 1.0f
        }.coerceIn(0f, 1f)

        // Headroom divisor per sound type
        val headroomDivisor = when (soundType) {
            VarioSoundType.CLASSIC, VarioSoundType.TRIPLET -> 1.66f
            VarioSoundType.SAWTOOTH -> 1.4f
            VarioSoundType.CHIRP -> 1.3f
            VarioSoundType.PULSE -> 1.5f
            VarioSoundType.ORGANIC -> 1.2f
        }
        // Example: CLASSIC at volume 1.0 gives 0.9 after scaling and 1.3 / 1.66 * 0.9 ≈ 0.70.
        // ORGANIC at volume 1.0 gives 1.3 / 1.2 ≈ 1.08, which can exceed 1. The sample paths
        // below pass each value through softClip and then clamp it to the Short range.
        val toneVolume = 1.3f / headroomDivisor * processedVolume
        
        return when (soundType) {
            VarioSoundType.CLASSIC, VarioSoundType.TRIPLET -> {
                audioLogger.generateTone(toneVolume, startFreq, endFreq, durationMs)
            }
            VarioSoundType.SAWTOOTH -> {
                // Additive synthesis with up to 8 harmonics below 8 kHz, then an exponential tail fade
                val sampleRate = 22050.0
                val numSamples = 22050 * durationMs / 1000
                // The buffer is padded with 0.05 s (1102 samples at 22050 Hz) that are never
                // written and stay silent. For example, 100 ms gives 2205 tone samples and 3307 in
                // total.
                val output = ShortArray((sampleRate * 0.05).toInt() + numSamples)
                val headRampSamples = maxOf(8, (numSamples * 0.08f).toInt())
                val tailRampSamples = maxOf(16, (numSamples * 0.15f).toInt())
                val finalVolume = toneVolume * 1.0f * ToneGenerator.gainForFrequency((startFreq + endFreq) / 2f)
                
                var phase = audioLogger.phase
                for (i in 0 until numSamples) {
                    val localFreq = ToneGenerator.interpolate(i, numSamples, startFreq, endFreq)
                    
                    var sample = 0.0
                    for (harmonic in 1..8) {
                        // The harmonic frequency only grows from here on, so the first one above 8
                        // kHz ends the loop. A 1000 Hz tone keeps all 8 harmonics; a 1500 Hz tone
                        // keeps 5.
                        if (harmonic * localFreq > 8000f) break // Avoid aliasing
                        val order = harmonic.toDouble()
                        val weight = 1.0 / order * 0.7f
                        val rolloff = kotlin.math.exp((harmonic - 1) * -0.1f)
                        val lowBoost = if (localFreq < 300f) 1.4f else 1.0f
                        sample = kotlin.math.sin(order * phase) * weight * rolloff * lowBoost + sample
                    }
                    val mixed = sample * 0.7
                    
                    val envelope = ToneGenerator.fadeEnvelope(i, numSamples, headRampSamples, tailRampSamples)
                    output[i] = (ToneGenerator.softClip(mixed * finalVolume * envelope) * Short.MAX_VALUE).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    phase += localFreq * 6.283185307179586 / sampleRate
                }
                
                // Keep phase normalized for continuity with subsequent tones
                audioLogger.phase = phase % 6.283185307179586
                
                // Only the tone part is smoothed and faded, so the silent padding stays zero. The
                // result is then copied back over the start of output.
                val finalSamples = output.copyOf(numSamples)
                ToneGenerator.smoothSamples(finalSamples)
                
                // Exponential tail fade over at most a quarter of the tone
                val actualTailRampSamples = maxOf(minOf(tailRampSamples, numSamples / 4), 1)
                val startFadeOffset = numSamples - actualTailRampSamples
                for (i in startFadeOffset until numSamples) {
                    val fadeValue = kotlin.math.exp(-5 * ((i - startFadeOffset).toDouble() / actualTailRampSamples))
                    finalSamples[i] = (finalSamples[i] * fadeValue).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                }
                
                finalSamples.copyInto(output, 0, 0, numSamples)
                output
            }
            VarioSoundType.CHIRP -> {
                // Fundamental with a soft octave and sub-octave, shaped by a decaying resonance
                val sampleRate = 22050.0
                val numSamples = 22050 * durationMs / 1000
                val output = ShortArray((sampleRate * 0.05).toInt() + numSamples)
                val headRampSamples = maxOf(8, (numSamples * 0.08f).toInt())
                val tailRampSamples = maxOf(16, (numSamples * 0.15f).toInt())
                val finalVolume = ToneGenerator.gainForFrequency((startFreq + endFreq) / 2f) * toneVolume
                
                var phase = audioLogger.phase
                for (i in 0 until numSamples) {
                    val progress = i / numSamples.toFloat()
                    val localFreq = ToneGenerator.interpolate(i, numSamples, startFreq, endFreq)
                    
                    var sample = kotlin.math.sin(phase)
                    if (localFreq * 2f < 8000f) { // Avoid aliasing
                        val lowBoost = if (localFreq < 300f) 1.5f else 1.0f
                        sample = kotlin.math.sin(0.5 * phase) * 0.1f * lowBoost +
                            (kotlin.math.sin(2 * phase) * 0.15f * 0.6f * lowBoost + sample)
                    }
                    
                    // The multiplier wobbles through three cycles over the tone, between about 0.8
                    // and 1.2 at the start, and decays to ±0.03 by the end.
                    val resBoost = kotlin.math.sin(progress * kotlin.math.PI * 6) * 0.2f *
                        kotlin.math.exp(-progress * 2f) + 1.0f
                    
                    val envelope = ToneGenerator.fadeEnvelope(i, numSamples, headRampSamples, tailRampSamples)
                    output[i] = (ToneGenerator.softClip(sample * finalVolume * (envelope * resBoost)) * Short.MAX_VALUE).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    phase += localFreq * 6.283185307179586 / sampleRate
                }
                
                audioLogger.phase = phase % 6.283185307179586
                
                val finalSamples = output.copyOf(numSamples)
                ToneGenerator.smoothSamples(finalSamples)
                finalSamples.copyInto(output, 0, 0, numSamples)
                output
            }
            VarioSoundType.PULSE -> {
                // Harmonic tone with a fast attack, short sustain and exponential decay, without tail
                val sampleRate = 22050.0
                val numSamples = 22050 * durationMs / 1000
                // Unlike the other shaped types, this buffer has no trailing padding and is
                // smoothed in place.
                val output = ShortArray(numSamples)
                val attackSamples = maxOf((numSamples * 0.05f).toInt(), 4)
                val sustainEndSample = (numSamples * 0.2f).toInt()
                val finalVolume = ToneGenerator.gainForFrequency((startFreq + endFreq) / 2f) * toneVolume
                
                var phase = audioLogger.phase
                for (i in 0 until numSamples) {
                    val localFreq = ToneGenerator.interpolate(i, numSamples, startFreq, endFreq)
                    
                    var sample = kotlin.math.sin(phase)
                    if (3 * localFreq < 8000f) { // Avoid aliasing
                        val lowBoost = if (localFreq < 300f) 1.6f else 1.0f
                        sample = kotlin.math.sin(3 * phase) * 0.08f * 1.2f * lowBoost +
                            (kotlin.math.sin(2 * phase) * 0.15f * 1.5f * lowBoost + sample)
                        if (4 * localFreq < 8000f) {
                            sample = kotlin.math.sin(4 * phase) * 0.05f * lowBoost + sample
                        }
                    }
                    
                    val envelope = when {
                        // Example for 2205 samples: a 110-sample attack with a fast-rising pow 0.3
                        // curve, full level until sample 441, then decay to exp(-6) ≈ 0.0025. With
                        // very short tones the 4-sample minimum attack can pass sustainEndSample
                        // and run straight into the decay.
                        i < attackSamples -> (i.toFloat() / attackSamples).pow(0.3f)
                        i < sustainEndSample -> 1.0f
                        else -> kotlin.math.exp(-((i - sustainEndSample).toFloat() / (numSamples - sustainEndSample)) * 6.0f)
                    }
                    
                    output[i] = (ToneGenerator.softClip(sample * finalVolume * envelope) * Short.MAX_VALUE).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    phase += localFreq * 6.283185307179586 / sampleRate
                }
                
                audioLogger.phase = phase % 6.283185307179586
                ToneGenerator.smoothSamples(output)
                output
            }
            VarioSoundType.ORGANIC -> {
                // Slightly noisy tone with frequency jitter and 2nd, 3rd and 5th harmonics
                val sampleRate = 22050.0
                val numSamples = durationMs * 22050 / 1000
                val output = ShortArray((sampleRate * 0.05).toInt() + numSamples)
                val headRampSamples = maxOf(8, (numSamples * 0.08f).toInt())
                val tailRampSamples = maxOf(16, (numSamples * 0.15f).toInt())
                val finalVolume = ToneGenerator.gainForFrequency((startFreq + endFreq) / 2f) * toneVolume
                
                var phase = audioLogger.phase
                for (i in 0 until numSamples) {
                    val localFreq = ToneGenerator.interpolate(i, numSamples, startFreq, endFreq)
                    // Each sample shifts the frequency randomly by up to ±5%. Phase advances with
                    // the jittered value, so the pitch wanders rather than only the harmonics.
                    val jitteredFreq = (audioLogger.random.nextFloat() - 0.5f) * 2 * localFreq * 0.05f + localFreq
                    
                    // Adds up to ±0.08 of random noise to the fundamental.
                    var sample = kotlin.math.sin(phase) * 0.92f + (audioLogger.random.nextFloat() - 0.5f) * 2 * 0.08f
                    if (3 * jitteredFreq < 8000f) { // Avoid aliasing
                        val lowBoost = if (jitteredFreq < 300f) 1.3f else 1.0f
                        sample = kotlin.math.sin(3 * phase) * 0.08f * 0.5f * lowBoost +
                            (kotlin.math.sin(2 * phase) * 0.15f * 0.7f * lowBoost + sample)
                        if (jitteredFreq * 5 < 8000f) {
                            sample = kotlin.math.sin(5 * phase) * 0.03f * 0.3f * lowBoost + sample
                        }
                    }
                    
                    val envelope = ToneGenerator.fadeEnvelope(i, numSamples, headRampSamples, tailRampSamples)
                    output[i] = (ToneGenerator.softClip(sample * finalVolume * envelope) * Short.MAX_VALUE).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    phase += jitteredFreq * 6.283185307179586 / sampleRate
                }
                
                audioLogger.phase = phase % 6.283185307179586
                
                val finalSamples = output.copyOf(numSamples)
                ToneGenerator.smoothSamples(finalSamples)
                finalSamples.copyInto(output, 0, 0, numSamples)
                output
            }
        }
    }
    
    // ========== BUILD LIFT SOUND PARAMETERS ===========================================
    private fun buildPlaybackParams(): com.xc.air3xctaddon.instantlift.audio.LiftSoundParameters {
        // Only cycleMs, duty and frequency are carried over from the planner result.
        val old = beepCalculator.getSoundParameters(false, 0.0f)
        return com.xc.air3xctaddon.instantlift.audio.LiftSoundParameters(
            old.cycleMs,
            old.duty,
            old.frequency
        )
    }

    /**
     * Process lift events to trigger LIFT audio sequences
     */
    suspend fun processLiftEvent(liftEvent: LiftEvent) {
        // Early return if either preferences or logic is disabled
        if (!preferences.isLiftSoundEnabled || !isEnabledFlag) {
            logMessage("Lift event ignored (disabled)")
            return
        }

        // Only process lift start events
        if (!liftEvent.isLiftStart) return

        // PRIORITY: VARIO cannot be interrupted by LIFT
        val currentType = sequenceType.get()
        if (currentType == SequenceType.VARIO) {
            logMessage("Lift event IGNORED - VARIO sequence active (cannot interrupt)")
            return
        }

        // PRIORITY: Don't relaunch LIFT if already active
        if (currentType == SequenceType.LIFT) {
            logMessage("Lift event IGNORED - LIFT already active")
            return
        }

        // CRITICAL: Check suspension state
        if (cooldownActive.get()) {
            logMessage("Lift event IGNORED - LIFT suspended")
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
                SequenceType.WEAKLIFT -> {
                    // Allow interruption of WEAK_LIFT
                    sequenceJob?.cancel()
                    sequenceJob = null
                    weakLiftActive = false
                    logMessage("LIFT interrupting WEAKLIFT")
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
        logMessage("Lift triggered at ${formatTimestamp(eventTimestamp)}")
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
    if (!preferences.isVarioSoundEnabled && !preferences.isWeakLiftEnabled) {
        stopAllSequences()
        logMessage("updateVarioSound: stopped all sequences (vario and weaklift disabled)")
        return VarioSoundResult(
            initialSmoothedVSpeed = 0f,
            shouldPlayVario = false,
            followingSmoothedVSpeed = 0f,
            processingTimeMs = 0f,
            weakLiftStatus = null
        )
    }

    // Update vertical speed values
    lastVerticalSpeed = vSpeed
    currentVSpeed = filteredVSpeed

    // --- Handle mode switch ---
    if (continuationEnabled != continuationActive.get()) {
        logMessage("Mode switch detected: changing from ${continuationActive.get()} to $continuationEnabled")

        // 1. Stop ALL sequences immediately
        stopAllSequences()
        delay(150L)

        // 2. Clear pending beeps if disabling
        if (continuationActive.getAndSet(continuationEnabled) && !continuationEnabled) {
            logMessage("Simulation mode disabled - stopping all sequences immediately")
            // Clear beep queue
            audioMixer.pendingBeeps.clear()
            android.util.Log.d("AudioMixer", "Cleared beep queue")
            logMessage("AudioMixer queue cleared")
            // This second stop runs asynchronously and may finish after this update has returned.
            scope.launch { stopAllSequences() }
        }

        logMessage("Simulation mode ${if (continuationEnabled) "ENABLED" else "DISABLED"}")
        logMessage("Mode switched and sequences cleared")
    }

    // Timing starts after the mode switch, so the 150 ms delay is not counted in updateDurationMs.
    val startTime = System.nanoTime()

    // --- Sequence guard logic ---
    val currentSeqType = sequenceType.get()

    // Decide action based on current sequence state
    val debugInfo = when (currentSeqType) {
        // High-priority sequences cannot be interrupted
        SequenceType.LIFT, SequenceType.VARIO -> {
            logMessage("Priority sequence active ($currentSeqType) - no action taken")
            null
        }

        // WeakLift is interrupted when the vertical speed leaves the thresholds
        // and VARIO starts are not blocked.
        SequenceType.WEAKLIFT -> {
            // The comparisons are strict, so a speed equal to either threshold leaves WeakLift
            // running.
            val shouldInterrupt = ((vSpeed > preferences.climbThreshold || vSpeed < preferences.sinkThreshold) && !liftActive.get())
            if (shouldInterrupt) {
                logMessage("VARIO event interrupting WEAKLIFT - InitialSmoothedVSpeed=${"%.3f".format(vSpeed)} m/s")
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
                if (!preferences.isVarioSoundEnabled) {
                    // With vario sound off, crossing a threshold still ends WeakLift and puts it
                    // on cooldown instead of starting VARIO.
                    suspendWeakLiftWithCooldown(cooldownMs) // Start the cooldown
                    "VARIO event (sound disabled) interrupted WEAKLIFT at ${formatTimestamp(bluetoothTimestamp)}"
                } else {
                    startVarioSequence(vSpeed, bluetoothTimestamp)
                    "VARIO interrupted WEAKLIFT at ${formatTimestamp(bluetoothTimestamp)}"
                }
            } else {
                logMessage("Non-Priority sequence active (WEAKLIFT) - no action taken")
                null
            }
        }

        // No sequence active
        SequenceType.NONE -> {
            // Start VARIO sequence when outside the thresholds
            if ((vSpeed > preferences.climbThreshold || vSpeed < preferences.sinkThreshold) &&
                !liftActive.get() &&
                preferences.isVarioSoundEnabled) {
                startVarioSequence(vSpeed, bluetoothTimestamp)
                "Started VARIO sequence at ${formatTimestamp(bluetoothTimestamp)}".also {
                    logMessage(it)
                }
            }
            // Check if WeakLift conditions are met
            else if (preferences.isWeakLiftEnabled &&
                altitude > preferences.weakLiftLowThreshold &&
                !isActive.get()) {

                // Threshold reached while Vario Sound is disabled: WeakLift is blocked
                if ((vSpeed > preferences.climbThreshold || vSpeed < preferences.sinkThreshold) && !preferences.isVarioSoundEnabled) {
                        val message = "WeakLift blocked by vario event (Vario Sound disabled) at ${formatTimestamp(bluetoothTimestamp)}"
                    logMessage(message)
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
                            logMessage(it)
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
                            }).also { logMessage(it)}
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
                            "Started WeakLift at ${formatTimestamp(currentTimeMs)}".also { logMessage(it) }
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
        initialSmoothedVSpeed = vSpeed,
        shouldPlayVario = (vSpeed > preferences.climbThreshold || vSpeed < preferences.sinkThreshold),
        followingSmoothedVSpeed = filteredVSpeed,
        processingTimeMs = updateDuration.toFloat(),
        weakLiftStatus = debugInfo
    )
}

    /**
     * Log the end of a sequence with timestamp
     */
    fun logSequenceEnd(type: SequenceType, timestamp: Long) {
        val sequenceName = when(type) {
            SequenceType.LIFT -> "LIFT"
            SequenceType.VARIO -> "VARIO"
            SequenceType.WEAKLIFT -> "WEAK_LIFT"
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
            SequenceType.WEAKLIFT -> "WEAKLIFT"
            SequenceType.NONE -> return
        }
        val action = if (isSuspending) "SUSPENDED" else "RESUMED"
        val details = if (reason.isNotEmpty()) " ($reason)" else ""
        val deviceTime = SystemClock.elapsedRealtime()
        val timestamp = formatTimestamp(deviceTime)

        logWithTime(">>> SUSPENSION STATE: $prefix is now $action$details at $timestamp", deviceTime)
    }

    fun release() {
        logMessage("Releasing VarioAudioLogic...")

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
                        logMessage("Error cancelling job: ${e.message}")
                    }
                }
                activeJobs.clear()
            }
        } catch (e: Exception) {
            logMessage("Error managing jobs: ${e.message}")
        }

        // Cancel the logic scope
        if (enabled) {
            try {
                scope.cancel()
            } catch (e: Exception) {
                logMessage("Error cancelling logic scope: ${e.message}")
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

            cancelCooldownJob()

            // Clear atomic flags
            isActive.set(false)
            cooldownActive.set(false)
            liftActive.set(false)
        } catch (e: Exception) {
            logMessage("Error clearing state: ${e.message}")
        }

        logMessage("VarioAudioLogic released")
    }


    // Plays the lift beeps (triplet or standard), then either ends the lift
    // or hands over to the vario sequence.
    suspend fun runLiftSequence(t: Long) {
        logMessage("LIFT sequence STARTING at ${formatTimestamp(t)}")

        // This returns before isTimingActive is set and before the try, so the finally block does
        // not run on this path: the LIFT type and lift flag set by the start are cleared here.
        if (!audioMixer.isTrackReady()) {
            logMessage("AudioMixer not ready")
            sequenceMutex.withLock { sequenceType.set(SequenceType.NONE) }
            liftActive.set(false)
            return
        }

        isTimingActive = true
        // Reading the calculator under liftMutex keeps it consistent with the writers that hold
        // the same lock.
        val calculator = liftMutex.withLock { beepCalculator }

        try {
            if (preferences.varioSoundType == VarioSoundType.TRIPLET) {
                // LIFT TRIPLET sequence
                val lowTone = calculator.getSoundParameters(false, 0.0f, t)
                // The 0.0 m/s tone is the lowest of the triplet and the 0.25 m/s tone the highest.
                val highTone = calculator.getSoundParameters(false, 0.25f, t)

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
                    val samples = generateSamples(preferences.volume, freq, freq, beepDurationMs)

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
                            beepType = "Lift-Triplet",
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

                val vGenSamples = generateSamples(preferences.volume,
                    params.frequency, params.frequency, beepDuration)

                if (vGenSamples.isNotEmpty()) {
                    // Calculate delay until scheduled time, not current time
                    val currentTime = SystemClock.elapsedRealtime()
                    // The single lift beep is aimed at t itself, with the delay clamped to 0 when
                    // already past.
                    val delayUntilLiftTime = maxOf(0L, t - currentTime)

                    val liftBeepInfo = BeepInfo(
                        beepType = "Lift",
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

                liftActive.set(false)

                // Decide based on final vertical speed vs thresholds
                val verticalSpeed = lastVerticalSpeed
                // Vario continues if the last vertical speed is above the climb threshold or below
                // the sink threshold, read from preferences, and vario sound is enabled. Otherwise
                // the lift is suspended for the cooldown.
                if ((verticalSpeed > preferences.climbThreshold || verticalSpeed < preferences.sinkThreshold) &&
                    preferences.isVarioSoundEnabled
                ) {
                    logMessage("Lift ending - will continue with VARIO (VSpeed=${String.format("%.3f", verticalSpeed)} m/s)")

                    // Continue with vario
                    sequenceType.set(SequenceType.VARIO)
                    active.set(true)
                    // The new job replaces the sequenceJob cleared above, and it is launched while
                    // sequenceMutex is still held.
                    sequenceJob = scope.launch {
                        runVarioSequence(SystemClock.elapsedRealtime(), verticalSpeed, true)
                    }
                } else {
                    logMessage("Lift ended - no vario continuation (VSpeed=${String.format("%.3f", verticalSpeed)} m/s)")
                    // Without a vario continuation, the lift ends with the cooldown of
                    // liftCooldownMs.
                    suspendWeakLiftWithCooldown(cooldownDurationMs)
                }
            }

            logMessage("LIFT sequence ended")
        }
    }


    suspend fun runVarioSequence(timestamp: Long, vSpeed: Float, startedFromLift: Boolean) {
        logMessage("VARIO sequence STARTING at ${formatTimestamp(timestamp)} with InitialVSpeed=${String.format("%.3f", vSpeed)} m/s${if (startedFromLift) " (following Lift)" else ""}")
        
        // AudioMixer readiness check
        if (audioMixer.isTrackReady().not()) {
            logMessage("AudioMixer not ready")
            // This return comes before the try, so the finally cleanup does not run: the VARIO
            // type and LIFT suspension set by the start are cleared here.
            sequenceMutex.withLock { sequenceType.set(SequenceType.NONE) }
            cooldownActive.set(false)
            return
        }
        
        sequenceActive = true
        
        varioMutex.withLock {
            climbRate = vSpeed
        }
        
        // Preferences for the whole sequence
        val shouldUseDynamicFrequency = preferences.isDynamicFrequencyEnabled
        
        try {
            // --- Prepare vario once ---
            // Calculation for first beep
            val firstBeepParams = beepCalculator.getSoundParameters(false, vSpeed, timestamp)
            val firstCycleTime = firstBeepParams.cycleMs
            val firstDutyCycle = firstBeepParams.duty
            // Compute ON duration with a minimum, but no gap if 100%
            val firstBeepTime = if (firstDutyCycle >= 100) firstCycleTime else maxOf((firstCycleTime * firstDutyCycle) / 100, 50)
            
            // Set start and end frequencies for first beep
            // If starting from Lift, continue ramp from beep phase (start from lower frequency)
            var firstBeepStartFreq: Float
            var firstBeepEndFreq: Float
            
            // Coming out of Lift, the first beep glides up from the 0.0 m/s tone instead of
            // jumping straight to the current pitch.
            if (shouldUseDynamicFrequency && startedFromLift) {
                // Continue ramp: start from the frequency for 0.0 m/s for smooth continuation
                val rampStartVSpeed = 0.0f
                val rampStartParams = beepCalculator.getSoundParameters(false, rampStartVSpeed, timestamp)
                firstBeepStartFreq = rampStartParams.frequency
                firstBeepEndFreq = firstBeepParams.frequency
            } else {
                // First vario beep - normal ramp from lower to higher
                firstBeepStartFreq = firstBeepParams.frequency
                firstBeepEndFreq = firstBeepParams.frequency
            }
            // The next dynamic beep starts its glide from this end pitch.
            climbRateLimit = firstBeepEndFreq // save last frequency for next ramp
            
            // Set timing
            var nextBeepAt = timestamp + firstCycleTime
            altitudeMutex.withLock {
                lastCycleMs = firstCycleTime
            }
            nextBeepTime.set(nextBeepAt)
            
            // Enhanced logging
            logMessage("VARIO first beep at ${formatTimestamp(timestamp)}: VSpeed=${String.format("%.3f", vSpeed)} m/s, startFreq=${String.format("%.1f", firstBeepStartFreq)}Hz -> endFreq=${String.format("%.1f", firstBeepEndFreq)}Hz, cycle=${firstCycleTime}ms")
            
            scheduleBeep(firstBeepStartFreq, firstBeepEndFreq, firstBeepTime, timestamp, vSpeed, firstCycleTime, firstDutyCycle)
            
            // Wait out the ON time first, then only whatever remains until the slot, so the total
            // gap matches the cycle.
            delay(firstBeepTime.toLong())
            
            // Wait until the next beep is due
            val firstDelayMs = nextBeepAt - SystemClock.elapsedRealtime()
            if (firstDelayMs > 0) {
                delay(firstDelayMs)
            }
            
            // --- Main loop: each loop iteration = next beep ---
            while (currentCoroutineContext().isActive) {
                // currentVSpeed is re-read every cycle, so each beep follows the latest value
                // written from outside.
                val vNow = currentVSpeed
                
                // Only continue if VSpeed meets threshold criteria
                if (vNow > preferences.climbThreshold || vNow < preferences.sinkThreshold) {
                    // Update climb rate before calculation
                    varioMutex.withLock {
                        climbRate = vNow
                    }
                    
                    // Planned for the scheduled slot time rather than the current clock.
                    val params = beepCalculator.getSoundParameters(false, vNow, nextBeepAt)
                    val cycleTime = params.cycleMs
                    val dutyCycle = params.duty
                    // The ON time is cycle × duty / 100 with a 50 ms floor, or the whole cycle at
                    // duty ≥ 100; e.g. 400 ms at 50% gives 200 ms, while 400 ms at 10% gives 40,
                    // raised to 50.
                    val beepTime = if (dutyCycle >= 100) cycleTime else maxOf((cycleTime * dutyCycle) / 100, 50)
                    
                    // Set timing
                    val beepTime2 = nextBeepAt
                    // Advance from the previous scheduled time, not from now, so a late wake-up
                    // does not push every later beep back; e.g. nextBeepAt 10000 with cycle 600
                    // gives 10600.
                    nextBeepAt = beepTime2 + cycleTime
                    altitudeMutex.withLock {
                        lastCycleMs = cycleTime
                    }
                    nextBeepTime.set(nextBeepAt)
                    
                    // Set start and end frequencies
                    val startFreq = if (shouldUseDynamicFrequency) climbRateLimit else params.frequency
                    val endFreq = params.frequency
                    if (shouldUseDynamicFrequency) climbRateLimit = endFreq
                    
                    // Enhanced logging
                    logMessage("VARIO beep at ${formatTimestamp(beepTime2)}: VSpeed=${String.format("%.3f", vNow)} m/s, startFreq=${String.format("%.1f", startFreq)}Hz -> endFreq=${String.format("%.1f", endFreq)}Hz, cycle=${cycleTime}ms")
                    
                    // Schedule next beep
                    scheduleBeep(startFreq, endFreq, beepTime, beepTime2, vNow, cycleTime, dutyCycle)
                    
                    // Check for cancellation during beep
                    if (!currentCoroutineContext().isActive) {
                        logMessage("VARIO sequence cancelled during beep")
                        break
                    }
                    
                    delay(beepTime.toLong())
                    
                    // --- SIMULATION MODE: Continue throughout - persistent streaming for ≥100% duty ---
                    if (continuationActive.get() && dutyCycle >= 100) {
                        logMessage("SIMULATION MODE: Continuous streaming at VSpeed=${String.format("%.3f", vNow)} m/s (duty=100%)")
                    
                        var simulationActive = true
                        // The stream's cursor starts where the next discrete beep would have gone.
                        var T = nextBeepAt // Temporal cursor for simulation
                    
                        while (continuationActive.get() && simulationActive && currentCoroutineContext().isActive) {
                            // Refresh VSpeed in each simulation iteration
                            val vNow2 = currentVSpeed
                        
                            // Exit stream once VSpeed no longer meets the thresholds
                            if (!(vNow2 > preferences.climbThreshold || vNow2 < preferences.sinkThreshold)) {
                                logMessage("SIMULATION MODE: Exiting continuous stream - VSpeed out of range")
                                simulationActive = false
                                break
                            }
                        
                            // Recalculate parameters with current VSpeed
                            val params2 = beepCalculator.getSoundParameters(false, vNow2, T)
                            val dutyCycle2 = params2.duty
                            val cycleTime2 = params2.cycleMs
                        
                            // If duty drops below 100%, exit stream and return to discrete beeps
                            if (dutyCycle2 < 100) {
                                logMessage("SIMULATION MODE: Duty dropped below 100%, switching to discrete beeps")
                                simulationActive = false
                                break
                            }
                        
                            // Set start and end frequencies
                            val startFreq2 = if (shouldUseDynamicFrequency) climbRateLimit else params2.frequency
                            val endFreq2 = params2.frequency
                            if (shouldUseDynamicFrequency) climbRateLimit = endFreq2
                        
                            // Schedule next beep in stream
                            scheduleBeep(startFreq2, endFreq2, cycleTime2, T, vNow2, cycleTime2, dutyCycle2)
                        
                            // Check for cancellation during simulation
                            if (!continuationActive.get() || !currentCoroutineContext().isActive) {
                                logMessage("SIMULATION MODE: Exiting stream")
                                simulationActive = false
                                break
                            }
                        
                            // Wait time equal to full cycle (continuous streaming)
                            delay(cycleTime2.toLong())
                        
                            // Advance temporal cursor
                            T += cycleTime2
                        }
                    
                        // Any exit from the stream, including a duty drop, leaves the main loop,
                        // so the sequence goes on to the finally cleanup.
                        break // Exit main loop after simulation ends
                    }
                    
                    // Wait until next beep - maintain ON→OFF drift
                    val delayMs = nextBeepAt - SystemClock.elapsedRealtime()
                    if (delayMs > 0) {
                        delay(delayMs)
                    }
                } else {
                    // Condition failed, log and end sequence
                    logMessage("VARIO ending - FollowingSmoothedVSpeed=${String.format("%.3f", vNow)} m/s no longer meets thresholds")
                    break
                }
            }
        } catch (e: Exception) {
            // Cancellation is caught here too but not logged; the finally block still runs after
            // it.
            if (e !is CancellationException) {
                logMessage("Error in vario sequence: ${e.message}")
            }
        } finally {
            sequenceActive = false
            
            // Reset state and start WeakLift with cooldown - using mutex for safe access
            sequenceMutex.withLock {
                sequenceType.set(SequenceType.NONE)
                sequenceJob = null
                
                // Reset timing for sequence end
                clearTimingState()
                
                // Mark the sequence as no longer active
                active.set(false)
                // The LIFT suspension set when VARIO started ends with it
                cooldownActive.set(false)
                
                // Start WeakLift with cooldown after sequence ends
                suspendWeakLiftWithCooldown(cooldownMs)
                logMessage("VARIO ended - starting WeakLift cooldown (1000ms)")
            }
            
            logMessage("VARIO sequence ended")
        }
    }

    fun scheduleBeep(startFrequency: Float, endFrequency: Float,
                     durationMs: Int, timestamp: Long, verticalSpeed: Float,
                     cycleMs: Int, duty: Int) {
        // Either a triplet of short beeps (climb with triplet trigger) or a single vario beep
        val triggerInfo = beepCalculator.getSoundParameters(false, verticalSpeed, timestamp)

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
            logMessage("TRIPLET MODE: Scheduling 3 beeps - dutyDuration=${dutyDurationMs}ms, segment=${tripletSegmentDurationMs}ms$freqMsg")

            for (i in 0 until 3) {
                // Beeps start at timestamp+0, +120 and +240 ms for a 60 ms segment, so the last
                // one ends right at the 300 ms duty duration.
                val tripletTimestamp    = timestamp + (i * tripletSegmentDurationMs * 2)
                val segmentFrequency    = varioFrequencies[i]
                val tripletSamples      = generateSamples(preferences.volume, segmentFrequency, segmentFrequency, tripletSegmentDurationMs)
                // An empty waveform drops only this beep; the remaining triplet beeps are still
                // scheduled.
                if (tripletSamples.isEmpty()) {
                    logMessage("Empty waveform generated for triplet beep ${i + 1}/3")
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
                logMessage("Triplet beep ${i + 1}/3 SCHEDULED" +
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
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
                    } catch (e: Exception) {
                        logMessage("Error sending triplet beep broadcast: ${e.message}")
                    }
                }
            }
        } else {
            // This also covers a triplet trigger when the speed is at or below the climb
            // threshold.
            val varioSamples = generateSamples(preferences.volume, startFrequency, endFrequency, durationMs)
            if (varioSamples.isEmpty()) {
                logMessage("Empty waveform generated for vario beep")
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
            logMessage("Vario beep SCHEDULED at ${formatTimestamp(actualPlaybackTimestamp)} to play at ${formatTimestamp(timestamp)} on VarioTrack")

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
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
                } catch (e: Exception) {
                    logMessage("Error sending vario beep broadcast: ${e.message}")
                }
            }
        }
    }

    suspend fun startLiftSequence(estimatedStartRealTime: Long) {
        // Lift needs both its preference and the constructor flag.
        if (!preferences.isLiftSoundEnabled || !isEnabledFlag) {
            logMessage("Lift beeps disabled")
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
                logMessage("Lift BLOCKED - priority sequence active: ${sequenceType.get()}")
                return@withLock
            }

            // If WeakLift is running, interrupt it - LIFT takes priority
            if (sequenceType.get() == SequenceType.WEAKLIFT) {
                // The weak-lift job is cancelled before the type changes, so it cannot keep
                // scheduling beeps under a LIFT type.
                sequenceJob?.cancel()
                sequenceJob = null
                weakLiftActive = false
                logMessage("Lift INTERRUPTING WeakLift sequence")
            }

            sequenceType.set(SequenceType.LIFT)
            active.set(true)  // Mark as active

            // Log suspensions
            logSuspension(SequenceType.WEAKLIFT, true, "LIFT starting")
            liftActive.set(true)  // Mark LiftActive
            logSuspension(SequenceType.VARIO, true, "LIFT starting")

            // The lock is released once the job is launched, not when the sequence finishes.
            sequenceJob = scope.launch {
                runLiftSequence(validatedStartTime)
            }
        }
    }

    suspend fun startVarioSequence(verticalSpeed: Float, estimatedStartRealTime: Long) {
        if (!preferences.isVarioSoundEnabled) {
            val varioCallTime = SystemClock.elapsedRealtime()
            logMessage("VARIO disabled at ${formatTimestamp(varioCallTime)}")
            return
        }

        // Validate timestamp before use
        val validatedStartTime = validateTimestamp("startVarioSequence", estimatedStartRealTime)

        // Same rules as the lift start: an active LIFT or VARIO drops this call, while WEAKLIFT is
        // cancelled.
        sequenceMutex.withLock {
            // ===== PRIORITY CHECK: an active LIFT or VARIO sequence blocks VARIO =====
            if (sequenceType.get() == SequenceType.LIFT || sequenceType.get() == SequenceType.VARIO) {
                logMessage("VARIO BLOCKED - priority sequence active: ${sequenceType.get()}")
                return@withLock
            }

            // If WeakLift is running, interrupt it - VARIO takes priority
            if (sequenceType.get() == SequenceType.WEAKLIFT) {
                sequenceJob?.cancel()
                sequenceJob = null
                weakLiftActive = false
                logMessage("VARIO INTERRUPTING WeakLift sequence")
            }

            sequenceType.set(SequenceType.VARIO)
            active.set(true)  // Mark as active

            // Log suspensions
            logSuspension(SequenceType.WEAKLIFT, true, "VARIO starting")
            cooldownActive.set(true)  // Mark CooldownActive
            logSuspension(SequenceType.LIFT, true, "VARIO starting")

            sequenceJob = scope.launch {
                runVarioSequence(validatedStartTime, verticalSpeed, false)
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
            logMessage("Weak Lift beeps disabled")
            return
        }

        // PRIORITY CHECK: Only prevent overlapping WeakLift sequences
        // Higher-priority sequences (LIFT, VARIO) are allowed to interrupt WeakLift
        if (!sequenceStarting.compareAndSet(false, true)) {
            // A concurrent weak-lift start returns at once instead of waiting on the mutex behind
            // the first one.
            logMessage("Weak Lift blocked - another sequence starting")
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
                    logMessage("WeakLift blocked - sequence active: ${sequenceType.get()}")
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


    // Validate timestamp to ensure it's not too far in the past or future
    private fun validateTimestamp(source: String, timestamp: Long): Long {
        val now = SystemClock.elapsedRealtime()
        // Timestamps must share the elapsedRealtime clock. Beyond 10,000 ms either way they are
        // replaced, e.g. 5,000 against now 20,000 gives diff 15,000 and returns 20,000.
        val diff = abs(timestamp - now)

        // Allow up to 10 seconds difference in either direction
        if (diff > 10000) {
            logMessage("Invalid timestamp in $source: $timestamp (${formatTimestamp(timestamp)}) " +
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

            cancelCooldownJob()

            // Log the end
            if (activeType != SequenceType.NONE) {
                val now = SystemClock.elapsedRealtime()
                logSequenceEnd(activeType, now)
            }

            logMessage("All sequences stopped - all suspensions cleared")
        }
    }

    // Proper implementation of beep stopping with mutex protection
    fun stopVarioBeeps() {
        // Returns at once; the stops run later on Dispatchers.Default, and varioMutex keeps them
        // from overlapping other vario audio work.
        trackJob(scope.launch {
            varioMutex.withLock {
                logMessage("VarioBeep is OFF by climbRate=$climbRateLimit")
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

        logMessage("WeakLift SUSPENDED at ${formatTimestamp(SystemClock.elapsedRealtime())} - will resume after ${durationMs}ms cooldown")
        logSuspension(SequenceType.WEAKLIFT, true, "cooldown ${durationMs}ms")

        // Create new cooldown job
        cooldownJob = scope.launch {
            // delay is cancellable, so a job replaced by a later call stops here and never clears
            // isActive; only the newest cooldown ends the suspension.
            delay(durationMs)
            // Mark as active again after cooldown
            this@VarioAudioLogic.isActive.set(false)
            // Reset timing when exiting suspension
            lastBeepTimestamp = null

            logMessage("WeakLift RESUMED")

            logSuspension(SequenceType.WEAKLIFT, false, "cooldown ended")
        }
    }

    // Method to track job and add to tracking set
    private fun trackJob(job: Job) {
        try {
            scope.launch {
                // Additions happen on scope threads and removals on whichever thread completes the
                // job, hence the synchronized set.
                activeJobs.add(job)
            }

            // Add completion handler to remove job from tracking when it completes
            job.invokeOnCompletion {
                // invokeOnCompletion also fires for a cancelled or failed job, so every finished
                // job is dropped from the set.
                activeJobs.remove(job)
            }
        } catch (e: Exception) {
            logMessage("Error tracking job: ${e.message}")
        }
    }

    suspend fun triggerTestLiftBeep() {

        // Checked before taking the lock, so a disabled sound never waits on a running sequence.
        if (!preferences.isLiftSoundEnabled) {
            logMessage("Test lift beep blocked: isLiftSoundEnabled=${preferences.isLiftSoundEnabled}")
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
            logMessage("Test lift beep BLOCKED due to active sequence")
            return
        }
        startLiftSequence(now)
        logMessage("Playing test lift sound at ${formatTimestamp(now)}")
    }

    // Plays the WEAKLIFT pattern: each cycle holds two beeps at the weak-lift tone and a third whose
    // pitch follows the altitude gained over the weak-lift averaging window. It runs until the
    // smoothed speed leaves the weak-lift band or a LIFT or VARIO sequence cancels it.
    private suspend fun weakLiftSequenceBlock(verticalSpeed: Float, climbRate: Float, lastCompletedFrontier: Float?,
            startTime: Long, isPostLiftCooldown: Boolean, isInRecentLiftContext: Boolean) {
        weakLiftActive = true
        logMessage("WEAKLIFT sequence STARTING at ${formatTimestamp(startTime)} with VSpeed=${String.format("%.3f", verticalSpeed)} m/s")
        var beepAt = startTime
        try {
            while (currentCoroutineContext().isActive && preferences.isWeakLiftEnabled) {
                val vNow = currentVSpeed
                if (vNow <= preferences.weakLiftLowThreshold || vNow > preferences.climbThreshold) {
                    logMessage("WEAKLIFT ending - VSpeed=${String.format("%.3f", vNow)} m/s left the weak-lift band")
                    break
                }
                val params = beepCalculator.getSoundParameters(true, vNow, beepAt)
                val segmentMs = maxOf(params.cycleMs * params.duty / 100 / 5, 20)
                val thirdBeepAt = beepAt + 4 * segmentMs
                val windowSeconds = preferences.prefs.getFloat("weak_lift_averaging_interval", 0.4f)
                val comparison = (altitudeSource() as PressureProcessor).compareAltitudes(windowSeconds, thirdBeepAt)
                val altitudeChangeCm = comparison?.let { ((it.endAltitude - it.startAltitude) * 100).toInt() } ?: 0
                val thirdFrequency = calculateWeakLiftThirdBeepFrequency(params.frequency, preferences.climbThreshold, thirdBeepAt, altitudeChangeCm)
                val volume = preferences.prefs.getFloat("weak_lift_volume", 0.8f)
                for (i in 0 until 3) {
                    val frequency = if (i == 2) thirdFrequency else params.frequency
                    val at = beepAt + i * 2 * segmentMs
                    val samples = generateSamples(volume, frequency, frequency, segmentMs)
                    audioMixer.scheduleBeep(samples, max(0L, at - SystemClock.elapsedRealtime()), "WeakLiftTrack", BeepInfo(
                        "WeakLift", frequency, segmentMs, at, vNow, params.cycleMs, params.duty, false,
                        beepIndex = i + 1, altitudeChangeCm = if (i == 2) altitudeChangeCm else 0, isAltitudeChange = i == 2
                    ))
                }
                beepAt += params.cycleMs
                nextBeepTime.set(beepAt)
                val waitMs = beepAt - SystemClock.elapsedRealtime()
                delay(if (waitMs > 0) waitMs else params.cycleMs.toLong())
            }
        } finally {
            weakLiftActive = false
            sequenceMutex.withLock {
                // A LIFT or VARIO start that cancelled this sequence has already taken the type over.
                if (sequenceType.get() == SequenceType.WEAKLIFT) {
                    sequenceType.set(SequenceType.NONE)
                    sequenceJob = null
                }
            }
            logMessage("WEAKLIFT sequence ended")
        }
    }

    private fun resetSequenceState() {
        weakLiftActive = false
        climbRateLimit = 0f
        lastCycleMs = 0
        nextBeepTime.set(0L)
    }

    // Ends a running LIFT sequence; its cleanup decides what follows.
    fun stopLiftBeeps() {
        if (sequenceType.get() == SequenceType.LIFT) {
            sequenceJob?.cancel()
            logMessage("LIFT beeps stopped")
        }
    }

    // Schedules a single beep now, e.g. the test beep.
    fun playBeep(frequency: Int, durationMs: Long, volume: Float, label: String) {
        val samples = generateSamples(volume, frequency.toFloat(), frequency.toFloat(), durationMs.toInt())
        audioMixer.scheduleBeep(samples, 0L, "TestTrack",
            BeepInfo(label, frequency.toFloat(), durationMs.toInt(), SystemClock.elapsedRealtime(), 0f))
    }
}
