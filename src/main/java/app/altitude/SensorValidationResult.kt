package app.altitude

/**
 * Sensor validation result
 */
data class SensorValidationResult(
    val isValid: Boolean,
    val missingSensors: List<String>,
    val accelerometerInfo: String?,
    val gyroscopeInfo: String?,
    val barometerInfo: String?
)
