package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.altitude.SensorValidationResult

/**
 * Sensor check of the IMU calibration: the wizard records the accelerometer, the gyroscope and the
 * barometer, so it needs all three.
 */
object IMURecorder {
    fun checkSensorAvailability(context: Context): SensorValidationResult {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        val barometer = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
        val missing = listOfNotNull(
            "accelerometer".takeIf { accelerometer == null },
            "gyroscope".takeIf { gyroscope == null },
            "barometer".takeIf { barometer == null }
        )
        return SensorValidationResult(missing.isEmpty(), missing, accelerometer?.name, gyroscope?.name, barometer?.name)
    }
}
