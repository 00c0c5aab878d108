package com.xc.air3xctaddon.instantlift.calibration.IMU

/**
 * Static position test data
 * 
 * Contains:
 * - Position type
 * - Accelerometer and gyroscope data
 * - Stability score
 * - Gravity vector
 * - Timestamp
 */
data class StaticPositionData(
    val position: IMUCalibrationViewModel.DevicePosition,
    val accelerometerData: List<Float>,
    val gyroscopeData: List<Float>,
    val stabilityScore: Float,
    val gravityVector: FloatArray,
    val timestamp: Long
)
