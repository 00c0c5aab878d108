package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.xc.air3xctaddon.configuration.LoggingManager
import com.xc.air3xctaddon.instantlift.VarioService.VarioSensor
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import planner.SoundPlanner

// Vario audio state: builds beep samples per sound type, computes weak-lift
// frequencies, keeps timing state and writes debug logs.
class VarioAudioLogic(
    context: Context,
    private val preferences: SoundPreferences,
    private val audioMixer: AudioMixer,
    private val altitudeSource: VarioSensor,
    private val scope: CoroutineScope
) {

    private val contextRef: WeakReference<Context> = WeakReference(context)
    enum class SequenceType { NONE, WARNING, FORECAST, PLATFORM_ALARM, SINKING_ALARM }

    private val enabled = false

    private val audioLogger = com.xc.air3xctaddon.instantlift.audio.ToneGenerator()
    private val beepCalculator = SoundPlanner(preferences)
    
    private var isTimingActive = false
    private var isPlaying = false
    private var isWeakLiftMode = false
    
    private val sequenceMutex = Mutex()
    private val isActive = java.util.concurrent.atomic.AtomicBoolean(false)
    private val isEnabledFlag = true
    private var sequenceJob: Job? = null
    private val sequenceType = java.util.concurrent.atomic.AtomicReference<SequenceType>(SequenceType.NONE)

    private val liftMutex = Mutex()

    private val varioMutex = Mutex()
    private var lastBeepTimestamp: Long? = null
    private var lastAltitudeTimestamp = 0L

    private var lastClimbRate = 0f
    private var lastVolume = 0f
    private var lastStartFrequency = 0f
    private var lastEndFrequency = 0f
    
    private val continuationActive = AtomicBoolean(false)

    private val cooldownActive = AtomicBoolean(false)
    
    // Timing state
    private var cooldownJob: Job? = null
    private val altitudeMutex = Mutex()
    private var lastCycleMs: Int = 0  // Last valid cycle time
    private val nextBeepTime = AtomicLong(0L)
    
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
    private fun formatTimestamp(timestamp: Long): String {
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
            if (LoggingManager.isLoggingActive()) {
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
        val resolution = preferences.altitudeResolutionCm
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
        val thresholdFrequency = beepCalculator.buildParameters(false, climbThreshold, timeMs).frequency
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
            VarioSoundType.BOOST -> volume * 0.9f
            VarioSoundType.PING -> volume * 0.9f
            VarioSoundType.SOFT -> volume * 0.85f
            VarioSoundType.TRIPLE -> volume * 0.9f
            VarioSoundType.FORECAST -> volume * 1.0f
        }.coerceIn(0f, 1f)

        // Headroom divisor per sound type
        val headroomDivisor = when (soundType) {
            VarioSoundType.CLASSIC, VarioSoundType.BOOST -> 1.66f
            VarioSoundType.PING -> 1.4f
            VarioSoundType.SOFT -> 1.3f
            VarioSoundType.TRIPLE -> 1.5f
            VarioSoundType.FORECAST -> 1.2f
        }
        // Example: CLASSIC at volume 1.0 gives 0.9 after scaling and 1.3 / 1.66 * 0.9 ≈ 0.70.
        // FORECAST at volume 1.0 gives 1.3 / 1.2 ≈ 1.08, which can exceed 1. The sample paths
        // below pass each value through softClip and then clamp it to the Short range.
        val toneVolume = 1.3f / headroomDivisor * processedVolume
        
        return when (soundType) {
            VarioSoundType.CLASSIC, VarioSoundType.BOOST -> {
                audioLogger.generateTone(toneVolume, startFreq, endFreq, durationMs)
            }
            VarioSoundType.PING -> {
                // Additive synthesis with up to 8 harmonics below 8 kHz, then an exponential tail fade
                val sampleRate = 22050.0
                val numSamples = 22050 * durationMs / 1000
                // The buffer is padded with 0.05 s (1102 samples at 22050 Hz) that are never
                // written and stay silent. For example, 100 ms gives 2205 tone samples and 3307 in
                // total.
                val output = ShortArray((sampleRate * 0.05).toInt() + numSamples)
                val headRampSamples = maxOf(8, (numSamples * 0.08f).toInt())
                val tailRampSamples = maxOf(16, (numSamples * 0.15f).toInt())
                val finalVolume = toneVolume * 1.0f * audioLogger.gainForFrequency((startFreq + endFreq) / 2f)
                
                var phase = audioLogger.phase
                for (i in 0 until numSamples) {
                    val localFreq = audioLogger.interpolate(i, numSamples, startFreq, endFreq)
                    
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
                    
                    val envelope = audioLogger.fadeEnvelope(i, numSamples, headRampSamples, tailRampSamples)
                    output[i] = (audioLogger.softClip(mixed * finalVolume * envelope) * Short.MAX_VALUE).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    phase += localFreq * 6.283185307179586 / sampleRate
                }
                
                // Keep phase normalized for continuity with subsequent tones
                audioLogger.phase = phase % 6.283185307179586
                
                // Only the tone part is smoothed and faded, so the silent padding stays zero. The
                // result is then copied back over the start of output.
                val finalSamples = output.copyOf(numSamples)
                audioLogger.smoothSamples(finalSamples)
                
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
            VarioSoundType.SOFT -> {
                // Fundamental with a soft octave and sub-octave, shaped by a decaying resonance
                val sampleRate = 22050.0
                val numSamples = 22050 * durationMs / 1000
                val output = ShortArray((sampleRate * 0.05).toInt() + numSamples)
                val headRampSamples = maxOf(8, (numSamples * 0.08f).toInt())
                val tailRampSamples = maxOf(16, (numSamples * 0.15f).toInt())
                val finalVolume = audioLogger.gainForFrequency((startFreq + endFreq) / 2f) * toneVolume
                
                var phase = audioLogger.phase
                for (i in 0 until numSamples) {
                    val progress = i / numSamples.toFloat()
                    val localFreq = audioLogger.interpolate(i, numSamples, startFreq, endFreq)
                    
                    var sample = kotlin.math.sin(phase)
                    if (localFreq * 2f < 8000f) { // Avoid aliasing
                        val lowBoost = if (localFreq < 300f) 1.5f else 1.0f
                        sample = kotlin.math.sin(0.5 * phase) * 0.1f * lowBoost +
                            (kotlin.math.sin(2 * phase) * 0.15f * 0.6f * lowBoost + sample)
                    }
                    
                    // The multiplier wobbles through three cycles over the tone, between about 0.8
                    // and 1.2 at the start, and decays to ±0.03 by the end.
                    val resBoost = kotlin.math.sin(progress * 3.141592653589793 * 6) * 0.2f *
                        kotlin.math.exp(-progress * 2f) + 1.0f
                    
                    val envelope = audioLogger.fadeEnvelope(i, numSamples, headRampSamples, tailRampSamples)
                    output[i] = (audioLogger.softClip(sample * finalVolume * (envelope * resBoost)) * Short.MAX_VALUE).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    phase += localFreq * 6.283185307179586 / sampleRate
                }
                
                audioLogger.phase = phase % 6.283185307179586
                
                val finalSamples = output.copyOf(numSamples)
                audioLogger.smoothSamples(finalSamples)
                finalSamples.copyInto(output, 0, 0, numSamples)
                output
            }
            VarioSoundType.TRIPLE -> {
                // Harmonic tone with a fast attack, short sustain and exponential decay, without tail
                val sampleRate = 22050.0
                val numSamples = 22050 * durationMs / 1000
                // Unlike the other shaped types, this buffer has no trailing padding and is
                // smoothed in place.
                val output = ShortArray(numSamples)
                val attackSamples = maxOf((numSamples * 0.05f).toInt(), 4)
                val sustainEndSample = (numSamples * 0.2f).toInt()
                val finalVolume = audioLogger.gainForFrequency((startFreq + endFreq) / 2f) * toneVolume
                
                var phase = audioLogger.phase
                for (i in 0 until numSamples) {
                    val localFreq = audioLogger.interpolate(i, numSamples, startFreq, endFreq)
                    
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
                    
                    output[i] = (audioLogger.softClip(sample * finalVolume * envelope) * Short.MAX_VALUE).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    phase += localFreq * 6.283185307179586 / sampleRate
                }
                
                audioLogger.phase = phase % 6.283185307179586
                audioLogger.smoothSamples(output)
                output
            }
            VarioSoundType.FORECAST -> {
                // Slightly noisy tone with frequency jitter and 2nd, 3rd and 5th harmonics
                val sampleRate = 22050.0
                val numSamples = durationMs * 22050 / 1000
                val output = ShortArray((sampleRate * 0.05).toInt() + numSamples)
                val headRampSamples = maxOf(8, (numSamples * 0.08f).toInt())
                val tailRampSamples = maxOf(16, (numSamples * 0.15f).toInt())
                val finalVolume = audioLogger.gainForFrequency((startFreq + endFreq) / 2f) * toneVolume
                
                var phase = audioLogger.phase
                for (i in 0 until numSamples) {
                    val localFreq = audioLogger.interpolate(i, numSamples, startFreq, endFreq)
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
                    
                    val envelope = audioLogger.fadeEnvelope(i, numSamples, headRampSamples, tailRampSamples)
                    output[i] = (audioLogger.softClip(sample * finalVolume * envelope) * Short.MAX_VALUE).toInt()
                        .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                    phase += jitteredFreq * 6.283185307179586 / sampleRate
                }
                
                audioLogger.phase = phase % 6.283185307179586
                
                val finalSamples = output.copyOf(numSamples)
                audioLogger.smoothSamples(finalSamples)
                finalSamples.copyInto(output, 0, 0, numSamples)
                output
            }
        }
    }
    
    // ========== BUILD LIFT SOUND PARAMETERS ===========================================
    private fun buildPlaybackParams(): com.xc.air3xctaddon.instantlift.audio.LiftSoundParameters {
        // Only cycleMs, duty and frequency are carried over from the planner result.
        val old = beepCalculator.buildParameters(false)
        return com.xc.air3xctaddon.instantlift.audio.LiftSoundParameters(
            cycleMs = old.cycleMs,
            duty = old.duty,
            frequency = old.frequency
        )
    }
}
