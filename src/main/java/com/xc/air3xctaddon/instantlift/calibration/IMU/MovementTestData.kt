package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.os.SystemClock

/**
 * Movement test data
 *
 * Contains:
 * - Test type
 * - World Z acceleration data
 * - Validation result (success/failure)
 * - Average acceleration value
 * - Timestamp
 */
data class MovementTestData(
    val testType: IMUCalibrationViewModel.MovementTestType,
    val worldZAcceleration: List<Float>, // World Z acceleration data
    val isValid: Boolean, // Success/failure of validation
    val averageAcceleration: Float, // Average acceleration value during test
    val timestamp: Long = SystemClock.elapsedRealtime()
)
