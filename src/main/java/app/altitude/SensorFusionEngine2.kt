/*
 * Fuses gyroscope and accelerometer readings into an orientation quaternion and a vertical
 * (world-Z) acceleration, then publishes each result as an AltitudeSample on a shared flow. Each
 * reading passes through a Butterworth low-pass filter, an attitude estimator whose step size is
 * raised after orientation changes, an occasional gravity-based tilt correction, periodic
 * quaternion renormalisation, gravity removal and a confidence score before reaching the
 * vertical-speed estimator. initialize2 (or auto-initialization on the first reading) must run
 * before start(). reset() clears all state and marks the engine uninitialized, so the next reading
 * re-runs initialize2.
 */
package app.altitude

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SensorFusionEngine2(context: Context) {

    // يدير الإعدادات
    private val preferences = CalibrationPreferences(context)

    // الفلاتر ومتنبئ السرعة
    internal val madgwickFilter = AttitudeEstimator().apply {
        stepSize = 0.1f
        quaternionW = 1f
    }
    /**
     * Wall-clock minus elapsedRealtime at init, reset or start; adding it turns elapsedRealtime
     * values into wall-clock milliseconds for sample timestamps.
     */
    internal var timeOffset: Long = 0L
    private val butterworthFilter = ButterworthFilter()
    internal val velocityEstimator = VerticalSpeedEstimator()
    // السجلات والعدادات
    internal var lastSampleTime: Long = 0L
    /**
     * True only after initialize2 succeeds; reset() clears it, and start() refuses to run while it
     * is false.
     */
    var initialized: Boolean = false
        private set
    internal var readingCount = 0L
    internal var sampleCounter: Int = 0
    /**
     * Sliding window of up to 20 filtered acceleration magnitudes, read by isStationary.
     */
    private val magnitudeHistory = ArrayDeque<Float>()
    private val orientationDetector = OrientationChangeDetector()
    // قنوات بيانات العينات والعينات الملتحمة واتجاه الجاذبية
    private val _fusedSamples = MutableSharedFlow<AltitudeSample>(0, 10)
    val fusedSamples = _fusedSamples.asSharedFlow()
    private val gravityFlow = MutableSharedFlow<FloatArray>(0, 10)
    private val linearAccelFlow = MutableSharedFlow<FloatArray>(0, 10)
    private val _processedAccelCh = MutableSharedFlow<FloatArray>(0, 10)
    /**
     * Holds at most historySize filtered vectors; older ones are dropped first.
     */
    private val gravityHistory = ArrayDeque<FloatArray>()
    private val historySize = 10
    //هذه الدالة تهيئ محرك الدمج
    fun initialize2() {
        try {
            timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
            madgwickFilter.reset()
            butterworthFilter.reset()
            velocityEstimator.reset()
            orientationDetector.reset()
            gravityHistory.clear()
            magnitudeHistory.clear()
            lastSampleTime = 0L
            sampleCounter = 0
            readingCount = 0L
            // Both flags must hold for the stored gravity vector to seed the attitude; otherwise
            // the estimator stays at its reset state.
            if (preferences.isCalibrated && preferences.isUseCalibratedValues) {
                val gravityVector = preferences.getGravityVector()
                val initialQuaternion = quaternionFromGravity(gravityVector)
                madgwickFilter.setQuaternion(initialQuaternion)
                MathUtils.logDebug("SensorFusionEngine", "Initialized with calibration data: gravityVector=${gravityVector.contentToString()}, quaternion=$initialQuaternion")
            } else {
                Log.w("SensorFusionEngine", "Using default quaternion: isCalibrated=${preferences.isCalibrated}, useCalibratedValues=${preferences.isUseCalibratedValues}")
                madgwickFilter.reset()
            }
            initialized = true
            MathUtils.logDebug("SensorFusionEngine", "SensorFusionEngine initialized - Calibration: ${
                if (preferences.isCalibrated && preferences.isUseCalibratedValues) "Loaded" else "Not loaded"
            }")
        } catch (e: Exception) {
            Log.e("SensorFusionEngine", "Failed to initialize fusion engine", e)
            // Any failure is logged and rethrown as IllegalStateException with the original
            // message, so callers see a single exception type.
            throw IllegalStateException("Failed to initialize SensorFusionEngine: ${e.message}")
        }
    }


    /**
     * Checks if the sensor readings indicate stationary motion.
     * @return True if motion is stationary (low variance in magnitude).
     */
    private fun isStationary(): Boolean {
        // Needs at least 10 magnitudes; because the window holds up to 20, the spread is taken
        // over 10 to 20 values.
        if (magnitudeHistory.size < STATIONARY_WINDOW) return false
        val recent = magnitudeHistory.toList()
        val mean = recent.average().toFloat()
        val variance = recent.map { (it - mean) * (it - mean) }.average().toFloat()
        // Population standard deviation; for magnitudes alternating 9.5 and 10.5 it is 0.5, which
        // is not below the threshold and so does not count as stationary.
        return sqrt(variance) < 0.5f // Low variance indicates stationary
    }

    fun onSensorReading(reading: SensorReading) {
        val gyro   = reading.gyroscopeValues
        val accel  = reading.accelerometerValues
        try {
            // Auto-initialization happens inside the try, so if initialize2 throws, the reading is
            // only logged and dropped.
            if (!initialized) {
                Log.w("SensorFusionEngine", "Processing sensor reading before initialization, auto-initializing")
                initialize2()
            }
            readingCount++
            val now = SystemClock.elapsedRealtime()
            // Readings closer than 5 ms to the last processed sample are skipped. Since
            // lastSampleTime only advances at the end of a successful pass, a failed pass does not
            // reset this gap.
            if (lastSampleTime != 0L && now - lastSampleTime < 5) return

            // فلتر Butterworth + سجل المقدار
            val filtered = butterworthFilter.apply(accel)
            val magnitude = sqrt(
                filtered[0]*filtered[0] +
                        filtered[1]*filtered[1] +
                        filtered[2]*filtered[2]
            )
            magnitudeHistory.addLast(magnitude)
            if (magnitudeHistory.size > 20) magnitudeHistory.removeFirst()

            // كشف التوجه وتعديل معلمة Madgwick
            val orientationChange = orientationDetector.detectOrientationChange(filtered, now)
            // A detected change raises the step size so the estimator follows the new pose faster.
            if (orientationChange) {
                madgwickFilter.stepSize = 0.3f
                MathUtils.logDebug("SensorFusionEngine", "Orientation change detected - increasing beta to 0.3 for faster convergence")
            } else {
                // Between 0 and 1000 ms after a change the step size stays at 0.3. From 1000 to
                // 3000 ms it ramps linearly down, e.g. 2000 ms gives (1000·0.2/2000)+0.1 = 0.2,
                // and after 3000 ms it sits at BETA_MIN.
                val sinceChange = now - orientationDetector.lastOrientationChangeTime
                if (sinceChange > 3000) {
                    madgwickFilter.stepSize = BETA_MIN
                } else if (sinceChange > 1000) {
                    madgwickFilter.stepSize = (3000 - sinceChange) * 0.2f / 2000f + BETA_MIN
                }
            }

            // تحديث تاريخ الجاذبية
            gravityHistory.addLast(filtered)
            if (gravityHistory.size > historySize) gravityHistory.removeFirst()

            // حساب dt
            val dt = if (lastSampleTime != 0L) {
                // The gap is converted to seconds and clamped to 0.001–0.1 s; a 20 ms gap gives
                // 0.02, while a 500 ms pause is treated as 0.1 so a long gap cannot produce one
                // huge integration step.
                MathUtils.clamp((now - lastSampleTime).toFloat() / 1000f, 0.001f, 0.1f)
            } else {
                0.01f
            }

            // تحديث مقدر الوضعية والتصحيح
            var q = madgwickFilter.integrate(
                gyro[0], gyro[1], gyro[2],
                filtered[0], filtered[1], filtered[2],
                dt
            )
            // The tilt correction runs only when the recent magnitudes are steady and the current
            // magnitude lies within 1.0 of 9.81 (8.81–10.81). That keeps the rotated vector near
            // gravity length, which correctOrientation assumes when it divides by 9.81².
            if (isStationary() && abs(magnitude - GRAVITY_MAGNITUDE) < GRAVITY_TOLERANCE) {
                q = correctOrientation(q, filtered)
                madgwickFilter.setQuaternion(q)
            }

            // تطبيع الكواتيرنيون بشكل دوري
            sampleCounter++
            if (sampleCounter >= NORMALIZE_INTERVAL) {
                sampleCounter = 0
                val norm = sqrt(q.w*q.w + q.x*q.x + q.y*q.y + q.z*q.z)
                q = if (norm > 0f) Quaternion(
                    q.w/norm, q.x/norm, q.y/norm, q.z/norm
                ) else Quaternion(1f, 0f, 0f, 0f)
                madgwickFilter.setQuaternion(q)
            }

            // إزالة الجاذبية ونشر التسارع الخطي
            val linear = removeGravity(filtered)

            linearAccelFlow.tryEmit(linear)

            // Takes the Z row of the rotation matrix of q applied to the gravity-free vector,
            // giving the vertical acceleration in the world frame that feeds the speed estimator.
            val linearZ = linear.let {
                val a = removeGravity(filtered)
                val wq = q.w; val xq = q.x; val yq = q.y; val zq = q.z
                a[0] * (2f*(xq*zq - wq*yq)) +
                        a[1] * (2f*(yq*zq + wq*xq)) +
                        a[2] * (wq*wq - xq*xq - yq*yq + zq*zq)
            }
            // تحسب الثقة بناءً على عوامل الاهتزاز أو الدوران
            var confidence = 1.0f
            // The raw accelerometer and gyroscope magnitudes, plus the size of the vertical
            // result, each scale confidence down. When all three thresholds trip it becomes
            // 1·0.5·0.7·0.6 = 0.21.
            if (sqrt(accel[0]*accel[0] + accel[1]*accel[1] + accel[2]*accel[2]) > 20f) {
                confidence *= 0.5f
            }
            if (sqrt(gyro[0]*gyro[0] + gyro[1]*gyro[1] + gyro[2]*gyro[2]) > 5f) {
                confidence *= 0.7f
            }
            if (abs(linearZ) > 5f) confidence *= 0.6f
            confidence = MathUtils.clamp(confidence, 0f, 1f)

            val estimate = velocityEstimator.update(linearZ, confidence, now)
            val sample = AltitudeSample(
                worldZ           = linearZ,
                quaternion       = q,
                timestamp        = now + timeOffset,
                confidence       = confidence,
                isStable         = estimate.isStable
            )
            _fusedSamples.tryEmit(sample)
            gravityFlow.tryEmit(filtered)
            lastSampleTime = now

        } catch (e: Exception) {
            MathUtils.logDebug("SensorFusionEngine", "Error processing sensor reading #$readingCount: ${e.message}")
        }
    }

    /**
     * Repeats the setup of initialize2 but leaves initialized false. The next onSensorReading
     * therefore runs initialize2 again, and start() throws until then.
     */
    fun reset() {
        timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        madgwickFilter.reset()
        butterworthFilter.reset()
        velocityEstimator.reset()
        orientationDetector.reset()
        gravityHistory.clear()
        magnitudeHistory.clear()
        lastSampleTime = 0L
        initialized = false
        sampleCounter = 0
        readingCount = 0L
        if (preferences.isCalibrated && preferences.isUseCalibratedValues) {
            val gravityVector = preferences.getGravityVector()
            val initialQuaternion = quaternionFromGravity(gravityVector)
            madgwickFilter.setQuaternion(initialQuaternion)
            MathUtils.logDebug("SensorFusionEngine", "Reset with calibration data: gravityVector=${gravityVector.contentToString()}, quaternion=$initialQuaternion")
        } else {
            Log.w("SensorFusionEngine", "Reset to default quaternion: isCalibrated=${preferences.isCalibrated}, useCalibratedValues=${preferences.isUseCalibratedValues}")
            madgwickFilter.reset()
        }
        MathUtils.logDebug("SensorFusionEngine", "SensorFusionEngine reset")
    }

    /**
     * Unlike reset, this keeps the attitude, Butterworth and speed-estimator states and only
     * clears histories, counters and the timing offset.
     */
    fun start() {
        if (!initialized) {
            throw IllegalStateException("SensorFusionEngine not initialized. Call initialize() first.")
        }
        try {
            timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
            gravityHistory.clear()
            magnitudeHistory.clear()
            orientationDetector.reset()
            lastSampleTime = 0L
            sampleCounter = 0
            readingCount = 0L
            MathUtils.logDebug("SensorFusionEngine", "Fusion engine started")
        } catch (e: Exception) {
            Log.e("SensorFusionEngine", "Failed to start fusion engine", e)
            throw e
        }
    }

    companion object {
        private const val TAG = "SensorFusionEngine"
        private const val GRAVITY_MAGNITUDE = 9.81f
        private const val GRAVITY_TOLERANCE = 1.0f
        /**
         * Floor step size that the estimator returns to 3000 ms after the last orientation change.
         */
        private const val BETA_MIN = 0.1f
        private const val STATIONARY_WINDOW = 10
        private const val NORMALIZE_INTERVAL = 10

        /**
         * Computes an orientation quaternion using gravity vector from calibration.
         * @param gravity The gravity vector [x, y, z] from calibration.
         * @return Quaternion representing the device's initial orientation.
         */
        private fun quaternionFromGravity(gravity: FloatArray): Quaternion {
            val x = gravity[0]
            val y = gravity[1]
            val z = gravity[2]
            val magnitude = sqrt(x * x + y * y + z * z)
            if (magnitude < 1e-6f) {
                Log.w(TAG, "Invalid gravity vector magnitude: $magnitude")
                return Quaternion(1f, 0f, 0f, 0f)
            }

            // Normalize gravity vector
            val normalized = FloatArray(3) { gravity[it] / magnitude }
            val reference = floatArrayOf(0f, 0f, 1f) // Assume Z-axis is up

            val dot = normalized[0] * reference[0] + normalized[1] * reference[1] + normalized[2] * reference[2]
            // Near-opposite vectors make the cross product too small to give a usable axis, so a
            // fixed half-turn is returned instead; w is the first constructor argument, so
            // (0,0,1,0) is a turn about Y.
            if (dot < -0.95f) {
                // Vectors are nearly opposite, rotate 180 degrees around Y-axis
                val flipped = Quaternion(0f, 0f, 1f,0f)
                MathUtils.logDebug(TAG, "Computed quaternion: $flipped")
                return flipped
            }

            val cross = floatArrayOf(
                normalized[1] * reference[2] - normalized[2] * reference[1],
                normalized[2] * reference[0] - normalized[0] * reference[2],
                normalized[0] * reference[1] - normalized[1] * reference[0]
            )
            val crossMagnitude = sqrt(cross[0] * cross[0] + cross[1] * cross[1] + cross[2] * cross[2])
            // Reached only when the vectors are nearly parallel, since the opposite case returned
            // above, so identity is the right answer.
            if (crossMagnitude < 1e-6f) {
                val identity = Quaternion(1f, 0f, 0f, 0f) // Identity quaternion
                MathUtils.logDebug(TAG, "Computed quaternion: $identity")
                return identity
            }

            val angle = acos(MathUtils.clamp(dot, -1f, 1f))
            val axis = FloatArray(3) { cross[it] / crossMagnitude }
            val halfAngle = angle / 2f
            val s = sin(halfAngle)
            val w = cos(halfAngle)
            val qx = axis[0] * s
            val qy = axis[1] * s
            val qz = axis[2] * s

            // Normalize quaternion
            val norm = sqrt(w * w + qx * qx + qy * qy + qz * qz)
            val quaternion = if (norm > 0f) {
                Quaternion(w / norm, qx / norm, qy / norm, qz / norm)
            } else {
                Quaternion(1f, 0f, 0f, 0f)
            }

            MathUtils.logDebug(TAG, "Computed quaternion: $quaternion")
            return quaternion
        }

        /**
         * Removes the gravity component from acceleration data.
         * @param accel The acceleration vector [x, y, z].
         * @return Linear acceleration vector with gravity removed.
         */
        private fun removeGravity(accel: FloatArray): FloatArray {
            val x = accel[0]
            val y = accel[1]
            val z = accel[2]
            val magnitude = sqrt(x * x + y * y + z * z)
            val linear = if (abs(magnitude - GRAVITY_MAGNITUDE) < 0.5f) {
                val gravityVector = FloatArray(3) { accel[it] / magnitude * GRAVITY_MAGNITUDE }
                FloatArray(3) { accel[it] - gravityVector[it] }
            } else {
                FloatArray(3) { accel[it] * (1f - GRAVITY_MAGNITUDE / magnitude) }
            }
            return linear
        }

        /**
         * Corrects the quaternion orientation using accelerometer data.
         * @param orientation The current quaternion from Madgwick filter.
         * @param accel The filtered acceleration vector in sensor coordinates.
         * @return Corrected quaternion for world frame alignment.
         */
        private fun correctOrientation(orientation: Quaternion, accel: FloatArray): Quaternion {
            val gravity = floatArrayOf(0f, 0f, -GRAVITY_MAGNITUDE)
            // Rotate the measured acceleration into the world frame
            val v = floatArrayOf(
                (orientation.w * orientation.w + orientation.x * orientation.x - orientation.y * orientation.y - orientation.z * orientation.z) * accel[0] +
                        2f * (orientation.x * orientation.y - orientation.w * orientation.z) * accel[1] +
                        2f * (orientation.x * orientation.z + orientation.w * orientation.y) * accel[2],
                2f * (orientation.x * orientation.y + orientation.w * orientation.z) * accel[0] +
                        (orientation.w * orientation.w - orientation.x * orientation.x + orientation.y * orientation.y - orientation.z * orientation.z) * accel[1] +
                        2f * (orientation.y * orientation.z - orientation.w * orientation.x) * accel[2],
                2f * (orientation.x * orientation.z - orientation.w * orientation.y) * accel[0] +
                        2f * (orientation.y * orientation.z + orientation.w * orientation.x) * accel[1] +
                        (orientation.w * orientation.w - orientation.x * orientation.x - orientation.y * orientation.y + orientation.z * orientation.z) * accel[2]
            )

            // Compute cross product to get correction axis
            val cross = floatArrayOf(
                gravity[1] * v[2] - gravity[2] * v[1],
                gravity[2] * v[0] - gravity[0] * v[2],
                gravity[0] * v[1] - gravity[1] * v[0]
            )
            val crossMagnitude = sqrt(cross[0] * cross[0] + cross[1] * cross[1] + cross[2] * cross[2])
            // The negated comparison also returns the input unchanged when the cross magnitude is
            // NaN.
            if (!(crossMagnitude > 0.01f)) {
                return orientation // No correction needed
            }

            // Compute rotation angle
            val dot = gravity[0] * v[0] + gravity[1] * v[1] + gravity[2] * v[2]
            // This divides by 9.81² instead of both actual lengths, relying on the caller having
            // checked that the reading is within 1.0 of gravity length.
            val cosAngle = dot / (GRAVITY_MAGNITUDE * GRAVITY_MAGNITUDE)
            if (!(cosAngle < 0.95f)) {
                return orientation // Already aligned
            }

            // asin yields 0 to π/2 rad, and only 10% is applied per call; a ratio of 0.5 gives
            // asin 0.524 rad, so a step of about 0.052 rad.
            val angle = asin(MathUtils.clamp(crossMagnitude / (GRAVITY_MAGNITUDE * GRAVITY_MAGNITUDE), -1f, 1f)) * 0.1f // Small correction step
            val axis = FloatArray(3) { cross[it] / crossMagnitude }
            val halfAngle = angle / 2f
            val s = sin(halfAngle)
            val w = cos(halfAngle)
            val qx = axis[0] * s
            val qy = axis[1] * s
            val qz = axis[2] * s

            // Apply correction (the axis is in the world frame, so it goes on the left)
            val result = Quaternion(
                w * orientation.w - qx * orientation.x - qy * orientation.y - qz * orientation.z,
                w * orientation.x + qx * orientation.w + qy * orientation.z - qz * orientation.y,
                w * orientation.y - qx * orientation.z + qy * orientation.w + qz * orientation.x,
                w * orientation.z + qx * orientation.y - qy * orientation.x + qz * orientation.w
            )

            // Normalize quaternion
            val norm = sqrt(result.w * result.w + result.x * result.x + result.y * result.y + result.z * result.z)
            // A zero-norm product falls back to identity rather than dividing by zero.
            return if (norm > 0f) {
                Quaternion(result.w / norm, result.x / norm, result.y / norm, result.z / norm)
            } else {
                Quaternion(1f, 0f, 0f, 0f)
            }
        }
    }
}
