package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.altitude.SensorValidationResult

/**
 * Checks the three sensors the vario needs (accelerometer, gyroscope, barometer); the result is
 * valid only when all three are present, and lists the names of those that are missing.
 */
fun validateSensors(context: Context): SensorValidationResult {
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    val barometer = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
    val missingSensors = listOfNotNull(
        "accelerometer".takeIf { accelerometer == null },
        "gyroscope".takeIf { gyroscope == null },
        "barometer".takeIf { barometer == null },
    )
    return SensorValidationResult(missingSensors.isEmpty(), missingSensors, accelerometer?.name, gyroscope?.name, barometer?.name)
}
