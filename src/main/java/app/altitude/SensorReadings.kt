package app.altitude

// The vario's shared sensor data types. Callers that named them under other packages
// (readings.*, sensors.*, sensor.*, model.*, math.*, fusion.*) point here.

/** Accelerometer and gyroscope values with the last barometer pressure, timestamp in ms. */
class SensorReading(
    val timestamp: Long,
    val accelerometerValues: FloatArray,
    val gyroscopeValues: FloatArray,
    val pressure: Float
)

/** Accelerometer and gyroscope values read within 5 ms of each other. */
class ImuReading(
    val timestamp: Long,
    val accelerometerValues: FloatArray,
    val gyroscopeValues: FloatArray
)

/** One barometer value in hPa. */
data class BarometerReading(val timestamp: Long, val pressure: Float)

/** Orientation as a unit quaternion. */
data class Quaternion(@JvmField val w: Float, @JvmField val x: Float, @JvmField val y: Float, @JvmField val z: Float)

/** One fused IMU sample: world-vertical linear acceleration (m/s²) and orientation. */
data class AltitudeSample(
    val worldZ: Float,
    val quaternion: Quaternion,
    val timestamp: Long,
    val confidence: Float,
    val isStable: Boolean
)

/** One processed barometer reading: altitude, the two filters and their vertical speeds. */
data class PressureState(
    val pressure: Float,
    val altitude: Float,
    val firstFilteredAltitude: Float,
    val secondFilteredAltitude: Float,
    val firstVerticalSpeed: Float,
    val secondVerticalSpeed: Float,
    val timestamp: Long,
    val initialSmoothedVSpeed: Float,
    val followingSmoothedVSpeed: Float,
    val weakLiftSmoothedAltitude: Float?
)
