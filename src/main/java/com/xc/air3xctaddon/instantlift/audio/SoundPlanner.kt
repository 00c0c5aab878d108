/*
 * Turns a vertical speed into beep frequency, cycle length and duty from the sound table held by
 * SoundPreferences. The table is sorted by lift. Speeds below the first row or above the last take
 * that row, and speeds between two rows are interpolated linearly, then snapped by quantize onto a
 * step grid sized from the smallest positive lift. The triplet sound type doubles the final cycle.
 * isWeakLift and the timestamp only change the log lines, and formatTimestamp turns the
 * elapsed-realtime timestamp into clock time for them.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.os.SystemClock
import android.util.Log
import com.xc.air3xctaddon.instantlift.data.preferences.SoundConfig
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The beep planner: maps a vertical speed to the tone frequency, cycle and duty of the sound table
 * (interpolated and quantised between its rows; the triplet type doubles the cycle).
 */
class SoundPlanner(private val delegate: SoundPreferences) {

    fun getSoundParameters(isWeakLift: Boolean, verticalSpeed: Float, timestamp: Long = SystemClock.elapsedRealtime()): SoundParameters {
        Log.d("VarioSoundConfigManager", "=== getSoundParameters called with RAW verticalSpeed=$verticalSpeed ===")
        val manager = delegate
        val configs: List<SoundConfig> = manager.getSoundConfigTable()
        if (configs.isEmpty()) {
            Log.w("VarioSoundConfigManager", "Sound config table is empty, using defaults for verticalSpeed=$verticalSpeed${if (isWeakLift) " (Weak Lift)" else ""}")
            // An empty table returns fixed defaults here, so the triplet doubling further down is
            // not applied to them.
            return SoundParameters(
                500f,
                200,
                60,
                false,
                null,
                manager.varioSoundType == VarioSoundType.TRIPLET
            )
        }
        // Rows are sorted by lift on every call, so the stored table may be in any order.
        val sorted = configs.sortedWith { config1, config2 -> config1.lift.compareTo(config2.lift) }
        val interpolated = if (sorted.isEmpty()) {
            Log.w("VarioSoundConfigManager", "Empty config table, using defaults")
            Triple(500f, 200, 60)
        } else if (sorted.size == 1) {
            val config = sorted[0]
            Log.d("VarioSoundConfigManager", "Single config entry, using: freq=${config.freq}, cycle=${config.cycleMs}, duty=${config.duty}")
            // A single row is used for every speed, without rounding or quantising.
            Triple(config.freq.toFloat(), config.cycleMs, config.duty)
        } else {
            // Rounds to 0.01 m/s before any comparison: 1.237 becomes rint(123.7) = 124, so 1.24.
            val roundedVerticalSpeed = Math.rint((100 * verticalSpeed).toDouble()).toFloat() / 100.0f
            val lowerConfig = sorted.first()
            if (roundedVerticalSpeed <= lowerConfig.lift) {
                Log.d("VarioSoundConfigManager", "VerticalSpeed $roundedVerticalSpeed <= min config ${lowerConfig.lift}, using min values")
                Triple(lowerConfig.freq.toFloat(), lowerConfig.cycleMs, lowerConfig.duty)
            } else {
                val upperConfig = sorted.last()
                if (roundedVerticalSpeed >= upperConfig.lift) {
                    Log.d("VarioSoundConfigManager", "VerticalSpeed $roundedVerticalSpeed >= max config ${upperConfig.lift}, using max values")
                    Triple(upperConfig.freq.toFloat(), upperConfig.cycleMs, upperConfig.duty)
                } else {
                    // Takes the first adjacent pair with lower.lift <= speed <= upper.lift, so a
                    // speed equal to a shared boundary matches the pair below it and then takes
                    // the upper exact-match branch.
                    val pair = sorted.zipWithNext().firstOrNull { (lower, upper) ->
                        roundedVerticalSpeed >= lower.lift && roundedVerticalSpeed <= upper.lift
                    }
                    if (pair == null) {
                        Log.e("VarioSoundConfigManager", "Could not find interpolation bounds for verticalSpeed $roundedVerticalSpeed, using defaults")
                        Triple(500f, 200, 60)
                    } else {
                        val (lowerConfig, upperConfig) = pair
                        if (roundedVerticalSpeed == lowerConfig.lift) {
                            Log.d("VarioSoundConfigManager", "Exact match with lower config at $roundedVerticalSpeed")
                            Triple(lowerConfig.freq.toFloat(), lowerConfig.cycleMs, lowerConfig.duty)
                        } else if (roundedVerticalSpeed == upperConfig.lift) {
                            Log.d("VarioSoundConfigManager", "Exact match with upper config at $roundedVerticalSpeed")
                            Triple(upperConfig.freq.toFloat(), upperConfig.cycleMs, upperConfig.duty)
                        } else {
                            val liftRange = upperConfig.lift - lowerConfig.lift
                            // This is the linear position within the pair: lifts 2.5 and 4.5 with
                            // speed 3.0 give ratio 0.5 / 2.0 = 0.25, and equal lifts give 0.
                            val ratio = if (liftRange == 0f) 0f else (roundedVerticalSpeed - lowerConfig.lift) / liftRange
                            val continuousFrequency = lowerConfig.freq + ratio * (upperConfig.freq - lowerConfig.freq)
                            val continuousCycleMs = lowerConfig.cycleMs + ratio * (upperConfig.cycleMs - lowerConfig.cycleMs)
                            val continuousDuty = lowerConfig.duty + ratio * (upperConfig.duty - lowerConfig.duty)
                            // The smallest positive lift in the table sets the grid at one fifth
                            // of it per step, or 0.25 when no lift is positive. Lifts 0, 2.5 and
                            // 4.5 give 0.5 m/s per step, so the 2.0 m/s pair gets 4 steps.
                            val referenceRange = sorted.filter { it.lift > 0 }.minByOrNull { it.lift }?.lift ?: 0.25f
                            val baseStepSize = referenceRange / 5
                            // A pair narrower than two base steps gets 1 step, and quantize then
                            // returns the upper row's value for every speed inside it.
                            val currentRangeSteps = (liftRange / baseStepSize).toInt().coerceAtLeast(1)
                            // Continuing the example, frequencies 600 and 1000 give the points
                            // 600, 700, 800, 900 and 1000. Ratio 0.25 yields 700, and speed 3.1
                            // (continuous 720) also snaps to 700.
                            val quantizedFrequency = quantize(continuousFrequency, lowerConfig.freq.toFloat(), upperConfig.freq.toFloat(), currentRangeSteps)
                            Log.d("VarioSoundConfigManager", "DEBUG INTERPOLATION:")
                            Log.d("VarioSoundConfigManager", "  roundedVerticalSpeed=$roundedVerticalSpeed")
                            Log.d("VarioSoundConfigManager", "  lowerConfig.lift=${lowerConfig.lift}, upperConfig.lift=${upperConfig.lift}")
                            Log.d("VarioSoundConfigManager", "  liftRange=$liftRange, ratio=$ratio")
                            Log.d("VarioSoundConfigManager", "  referenceRange=$referenceRange, baseStepSize=$baseStepSize, currentRangeSteps=$currentRangeSteps")
                            Log.d("VarioSoundConfigManager", "  interpolatedCycleMs=$continuousCycleMs")
                            Log.d("VarioSoundConfigManager", "  BEFORE quantize: $continuousCycleMs")
                            // The snapped cycle is truncated to whole milliseconds.
                            val quantizedCycleMs = quantize(continuousCycleMs, lowerConfig.cycleMs.toFloat(), upperConfig.cycleMs.toFloat(), currentRangeSteps).toInt()
                            Log.d("VarioSoundConfigManager", "  AFTER quantize: $quantizedCycleMs")
                            // Duty is kept within 1..100 percent after snapping.
                            val quantizedDuty = quantize(continuousDuty, lowerConfig.duty.toFloat(), upperConfig.duty.toFloat(), currentRangeSteps).toInt().coerceIn(1, 100)
                            Log.d("VarioSoundConfigManager", "Interpolation: vSpeed=$roundedVerticalSpeed between ${lowerConfig.lift} and ${upperConfig.lift}")
                            Log.d("VarioSoundConfigManager", "  Range: ${String.format("%.2f", liftRange)} m/s, Steps: $currentRangeSteps (reference: ${String.format("%.2f", baseStepSize)} m/s per step)")
                            Log.d("VarioSoundConfigManager", "  Frequency: continuous=${String.format("%.1f", continuousFrequency)} -> quantized=${String.format("%.0f", quantizedFrequency)} Hz")
                            Log.d("VarioSoundConfigManager", "  CycleMs: continuous=${String.format("%.1f", continuousCycleMs)} -> quantized=$quantizedCycleMs ms")
                            Log.d("VarioSoundConfigManager", "  Duty: continuous=${String.format("%.1f", continuousDuty)}% -> quantized=$quantizedDuty%")
                            Triple(quantizedFrequency, quantizedCycleMs, quantizedDuty)
                        }
                    }
                }
            }
        }

        val (frequency, cycleMs, duty) = interpolated
        val tripletMode = manager.varioSoundType == VarioSoundType.TRIPLET
        val finalCycle: Int
        val finalDuty: Int
        if (tripletMode) {
            // Triplet mode doubles the cycle and keeps the duty percentage, so 350 ms at 45%
            // becomes 700 ms at 45%.
            val doubledCycle = (cycleMs * 2.0).toInt()
            Log.d("VarioSoundConfigManager", "Triplet transformation: ${cycleMs}ms/${duty}% -> ${doubledCycle}ms/${duty}% (duty period will be divided into 5 parts)")
            finalCycle = doubledCycle
            finalDuty = duty
        } else {
            finalCycle = cycleMs
            finalDuty = duty
        }
        val parameters = SoundParameters(frequency, finalCycle, finalDuty, false, null, tripletMode)
        if (tripletMode) {
            Log.d("VarioSoundConfigManager", "VSpeed=$verticalSpeed${if (isWeakLift) " (Weak Lift)" else ""} TRIPLET MODE -> original: cycle=${cycleMs}ms, duty=$duty% -> transformed: cycle=${finalCycle}ms, duty=$finalDuty%, freq=${frequency}Hz at ${formatTimestamp(timestamp)}")
        } else {
            Log.d("VarioSoundConfigManager", "VSpeed=$verticalSpeed${if (isWeakLift) " (Weak Lift)" else ""} -> freq=${frequency}Hz, cycleMs=${finalCycle}ms, duty=$finalDuty%, dynamic=false at ${formatTimestamp(timestamp)}")
        }
        return parameters
    }

    companion object {
        fun formatTimestamp(timestamp: Long): String {
            val currentTime = System.currentTimeMillis()
            val bootTime = SystemClock.elapsedRealtime()
            // Shifts an elapsed-realtime value to wall-clock time by the current offset between
            // the two clocks: with wall time 10:00:00.000 and 5000 ms since boot, timestamp 4000
            // maps to 09:59:59.000.
            val systemTime = currentTime - bootTime + timestamp
            return SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date(systemTime))
        }

        // Snaps value to the nearest of steps + 1 evenly spaced points between min and max
        fun quantize(value: Float, min: Float, max: Float, steps: Int): Float {
            val actualSteps = steps
            // With one step or fewer the grid has no interior points, and the upper bound max is
            // returned whatever the value.
            if (actualSteps <= 1) return max
            // Bounds are compared through minOf and maxOf, so clamping also works for falling
            // pairs where min is above max, such as a cycle that shortens as lift grows.
            if (value <= minOf(min, max)) return minOf(min, max)
            if (value >= maxOf(min, max)) return maxOf(min, max)
            // When min is above max the step size is negative and the points run downward from min
            // to max.
            val stepSize = (max - min) / actualSteps
            val stepValues = mutableListOf<Float>().apply {
                add(min)
                (1..actualSteps).forEach { add(min + it * stepSize) }
            }
            // Ties keep the earlier point, nearer min, because only a strictly smaller difference
            // replaces it. Example: value 3.3, min 0, max 10, steps 4 gives points 0, 2.5, 5, 7.5,
            // 10 and returns 2.5.
            var bestStepValue = stepValues[0]
            var minDiff = Math.abs(value - stepValues[0])
            stepValues.forEach { stepValue ->
                val diff = Math.abs(value - stepValue)
                if (diff < minDiff) { minDiff = diff; bestStepValue = stepValue }
            }
            return bestStepValue
        }
    }
}
