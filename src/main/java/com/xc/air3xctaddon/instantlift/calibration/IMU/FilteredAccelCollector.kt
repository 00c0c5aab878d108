/*
 * Accumulates sensor readings into buffers owned by the caller. Each reading's accelerometer
 * values are blended with the previous filtered value held in the shared Ref, and the filtered
 * result and the reading's timestamp are appended, so the two lists stay index-aligned.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.util.Log
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import app.altitude.SensorReading

class FilteredAccelCollector (
    private val viewModel: IMUCalibrationViewModel,
    private val filteredRef: Ref.ObjectRef<FloatArray>,
    private val filteredAccel: ArrayList<FloatArray>,
    private val timestamps: ArrayList<Long>
) : FlowCollector<SensorReading> {
    override suspend fun emit(value: SensorReading) {
        val accel = (value).accelerometerValues
        Log.d("SensorDebug", "Raw accel: [${accel.joinToString()}]")
        
        // The result replaces the Ref's value, so the next reading is blended against it.
        filteredRef.element = IMUCalibrationViewModel.blendGravity(viewModel, accel, filteredRef.element)
        Log.d("SensorDebug", "Filtered accel: [${filteredRef.element.joinToString()}]")
        filteredAccel.add(filteredRef.element)
        timestamps.add((value).timestamp)
    }
}
