package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.content.Context
import app.altitude.SensorValidationResult
import com.xc.air3xctaddon.settings.instantlift.validateSensors

/**
 * Sensor check of the IMU calibration: the wizard records the accelerometer, the gyroscope and the
 * barometer, so it needs all three (the same check as the instant-lift screen's).
 */
object IMURecorder {
    fun checkSensorAvailability(context: Context): SensorValidationResult = validateSensors(context)
}
