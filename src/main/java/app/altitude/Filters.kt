package app.altitude

import android.util.Log
import kotlin.math.PI
import kotlin.math.sqrt
import kotlin.math.tan

object MathUtils {
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }
}

/** Exponential moving average. The first update after construction or reset takes the input as is. */
class ExponentialFilter {
    private var alpha = 0.1
    private var initialValue = 0.0
    private var value = 0.0
    private var seeded = false

    fun setAlpha(alpha: Float) {
        this.alpha = alpha.toDouble()
    }

    fun setInitialValue(value: Double) {
        initialValue = value
        this.value = value
    }

    fun update(input: Double): Double {
        value = if (seeded) value + alpha * (input - value) else input
        seeded = true
        return value
    }

    fun reset() {
        value = initialValue
        seeded = false
    }
}

/** Second-order Butterworth low-pass on three axes (5 Hz cut-off at the 125 Hz IMU rate). */
class ButterworthFilter(cutoffHz: Float = 5f, sampleRateHz: Float = 125f) {
    private val b0: Float
    private val b1: Float
    private val b2: Float
    private val a1: Float
    private val a2: Float
    private val x1 = FloatArray(3)
    private val x2 = FloatArray(3)
    private val y1 = FloatArray(3)
    private val y2 = FloatArray(3)
    private var seeded = false

    init {
        val k = tan(PI * cutoffHz / sampleRateHz).toFloat()
        val q = sqrt(2f)
        val norm = 1f / (1f + q * k + k * k)
        b0 = k * k * norm
        b1 = 2f * b0
        b2 = b0
        a1 = 2f * (k * k - 1f) * norm
        a2 = (1f - q * k + k * k) * norm
    }

    fun apply(input: FloatArray): FloatArray {
        if (!seeded) {
            // Starts settled on the first value, so the output does not ramp up from zero.
            for (i in 0..2) { x1[i] = input[i]; x2[i] = input[i]; y1[i] = input[i]; y2[i] = input[i] }
            seeded = true
        }
        return FloatArray(3) { i ->
            val y = b0 * input[i] + b1 * x1[i] + b2 * x2[i] - a1 * y1[i] - a2 * y2[i]
            x2[i] = x1[i]; x1[i] = input[i]
            y2[i] = y1[i]; y1[i] = y
            y
        }
    }

    fun reset() {
        seeded = false
    }
}
