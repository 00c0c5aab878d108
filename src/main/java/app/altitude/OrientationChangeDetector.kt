/*
 * Tracks the gravity direction from accelerometer samples and reports when it swings away from a
 * stored reference. detectOrientationChange ignores samples whose magnitude is more than 2 away
 * from 9.81 and keeps the unit direction of the rest in a 15-sample window. It compares the
 * window's renormalized average with the reference by dot product. A change is reported when that
 * falls below 0.5 and more than 1000 ms have passed since the last one. The average then becomes
 * the new reference, and reset restores +Z.
 */
package app.altitude

/**
 * Detects orientation changes from accelerometer data.
 */
class OrientationChangeDetector {
    
    private val accelWindow = ArrayDeque<FloatArray>()
    /**
     * Starts as +Z; replaced by the averaged direction each time a change is reported.
     */
    private var referenceOrientation = floatArrayOf(0f, 0f, 1f)
    var lastOrientationChangeTime = 0L
        private set
    private val windowSize = 15
    /**
     * Both vectors are unit length, so 0.5 means roughly 60 degrees apart.
     */
    private val similarityThreshold = 0.5f

    fun reset() {
        accelWindow.clear()
        referenceOrientation = floatArrayOf(0f, 0f, 1f)
        lastOrientationChangeTime = 0L
    }

    /**
     * Detect orientation changes using accelerometer data
     */
    fun detectOrientationChange(linearAccel: FloatArray, timestamp: Long): Boolean {
        // Basic validation
        val magnitude = kotlin.math.sqrt(
            linearAccel[0] * linearAccel[0] + 
            linearAccel[1] * linearAccel[1] + 
            linearAccel[2] * linearAccel[2]
        )
        
        // Skip if measurement seems invalid
        if (kotlin.math.abs(magnitude - 9.81f) > 2f) return false

        // Normalize for direction comparison
        val normalized = FloatArray(3) { i -> linearAccel[i] / magnitude }

        // Update circular buffer
        accelWindow.addLast(normalized)
        // Caps the window at windowSize entries by dropping the oldest.
        if (accelWindow.size > windowSize) accelWindow.removeFirst()

        // Require full buffer
        if (accelWindow.size < windowSize) return false

        // Calculate damped average
        val avgDirection = FloatArray(3).apply {
            accelWindow.forEach { vec ->
                indices.forEach { i -> this[i] += vec[i] }
            }
            indices.forEach { i -> this[i] /= accelWindow.size }
        }

        // Renormalize averaged direction
        val avgMag = kotlin.math.sqrt(
            avgDirection[0] * avgDirection[0] +
            avgDirection[1] * avgDirection[1] +
            avgDirection[2] * avgDirection[2]
        )
        // Opposing directions can cancel, for example half +Z and half −Z averaging to zero, so a
        // near-zero length returns false instead of dividing by it.
        if (avgMag > 0.1f) {
            avgDirection.forEachIndexed { i, v -> avgDirection[i] = v / avgMag }
        } else {
            return false
        }

        // Calculate similarity to reference
        val similarity = referenceOrientation[0] * avgDirection[0] +
            referenceOrientation[1] * avgDirection[1] +
            referenceOrientation[2] * avgDirection[2]

        // Check if orientation changed significantly
        if (similarity < similarityThreshold && 
            (timestamp - lastOrientationChangeTime) > 1000L
        ) {
            MathUtils.log("SensorFusionEngine", "Orientation change detected! Similarity: $similarity")
            referenceOrientation = avgDirection.copyOf()
            // Starts the 1000 ms lockout that blocks repeat reports.
            lastOrientationChangeTime = timestamp
            return true
        }

        return false
    }
}
