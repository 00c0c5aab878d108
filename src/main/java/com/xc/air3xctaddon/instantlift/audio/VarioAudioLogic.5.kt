package com.xc.air3xctaddon.instantlift.audio

import android.os.SystemClock
import beep.BeepCalculator
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.c0_2
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Vario audio sequencing and beep scheduling.
 */
internal class VarioAudioLogic {
    lateinit var preferences: SoundPreferences
    lateinit var audioMixer: AudioMixer
    lateinit var beepCalculator: BeepCalculator
    var sequenceJob: c0_2? = null
    
    // Sequence management
    val sequenceMutex = Mutex()
    val active = AtomicBoolean(false) // Any sequence is active
    val sequenceType = AtomicReference<SequenceType>(SequenceType.NONE)
    var sequenceActive: Boolean = false // Whether the vario sequence is running
    
    // Climb rate tracking
    val varioMutex = Mutex() // Guards climbRate
    val altitudeMutex = Mutex() // Guards lastCycleMs
    var climbRate: Float = 0f // Current climb rate
    var currentVSpeed: Float = 0f // Current VSpeed, used to update climb rate
    var climbRateLimit: Float = 0f // Last played frequency for ramp tracking
    var lastCycleMs: Int = 0 // Cycle length of the last scheduled beep
    
    // Timing and control
    val continuationActive = AtomicBoolean(false) // Flag for continue throughout mode
    val nextBeepTime = AtomicLong(0L) // Time of the next scheduled beep
    val cooldownMs: Long = 1000L // Cooldown duration in milliseconds

    suspend fun runVarioSequence(timestamp: Long, vSpeed: Float, startedFromLift: Boolean) {
        logMessage("VARIO sequence STARTING at ${formatTimestamp(timestamp)} with InitialVSpeed=${String.format("%.3f", vSpeed)} m/s${if (startedFromLift) " (following Lift)" else ""}")
        
        // AudioMixer readiness check
        if (audioMixer.isTrackReady().not()) {
            logMessage("AudioMixer not ready")
            // This return comes before the try, so the finally cleanup does not run and the
            // sequence state is left unchanged.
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
            val firstBeepParams = beepCalculator.planBeep(vSpeed, timestamp)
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
                val rampStartParams = beepCalculator.planBeep(rampStartVSpeed, timestamp)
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
                    val params = beepCalculator.planBeep(vNow, nextBeepAt)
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
                            val params2 = beepCalculator.planBeep(vNow2, T)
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
                
                // Start WeakLift with cooldown after sequence ends
                suspendWeakLiftWithCooldown(cooldownMs)
                logMessage("VARIO ended - starting WeakLift cooldown (1000ms)")
            }
            
            logMessage("VARIO sequence ended")
        }
    }
}
