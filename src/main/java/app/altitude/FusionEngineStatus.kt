package app.altitude

/**
 * Internal status of the Sensor Fusion Engine
 */
data class FusionEngineStatus(
    val isInitialized: Boolean,
    val lastProcessingTime: Long,
    val currentQuaternion: Quaternion,
    val normalizationCounter: Int,
    val processedCount: Long,
    val currentIMUVerticalSpeed: Float,
    val smoothedIMUVerticalSpeed: Float
)
