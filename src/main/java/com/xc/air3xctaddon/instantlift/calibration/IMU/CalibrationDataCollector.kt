package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.util.Log
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel
import kotlinx.coroutines.flow.FlowCollector
import app.altitude.BarometerReading
import app.altitude.SensorReading

/**
 * mode 0 casts every value to DecReading and any other mode casts to BarometerReading, so a value
 * of the other type throws ClassCastException. The two public constructors differ only in argument
 * order, which picks the mode.
 */
class CalibrationDataCollector private constructor(
    private val varioService: VarioService,
    private val viewModel: IMUCalibrationViewModel,
    private val mode: Int,

): FlowCollector<Any?> {
    // Collects barometer readings
    constructor(varioService: VarioService, viewModel: IMUCalibrationViewModel) : this(varioService, viewModel, 1)

    // Collects IMU readings
    constructor(viewModel: IMUCalibrationViewModel, varioService: VarioService) : this(varioService, viewModel, 0)

    override suspend fun emit(value: Any?) {
        if( mode ==0){
            value as SensorReading
            val sensorTimestamp = (value).timestamp // Sensor timestamp
            // timeOffset shifts the sensor timestamp onto the wall clock so the age of the reading
            // can be logged against currentTimeMillis.
            val convertedTimestamp = sensorTimestamp + viewModel.bootOffset
            val currentTime = System.currentTimeMillis()
            
            Log.d("TimestampDebug", "Sensor reading timestamp: $sensorTimestamp, wall time: $convertedTimestamp, current: $currentTime")
            Log.d("TimestampDebug", "Age of reading: ${System.currentTimeMillis() - convertedTimestamp}ms")
            
            // VarioService's own collector, subscribed first, has already passed the reading to the
            // fusion engine, so worldAcceleration below is fused from it without fusing it twice.
            val altitudeSample = varioService.worldAcceleration.value

            // A missing world acceleration gives 0f rather than null.
            val availableSample = altitudeSample?.worldZ ?: 0f

            viewModel.currentWorldZ.value = availableSample

            Log.d("CalibrationViewModel", "Processed IMU data - ts=${value.timestamp}, worldZ=$availableSample")

            // Readings reach processSensorData only during the validation phase.
            if (viewModel.calibrationPhase.value == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
                IMUCalibrationViewModel.processSensorData(viewModel, value)
            }
        } else {
            val baro = (value) as BarometerReading

            // VarioService's own collector has already processed the reading; a second pass of the
            // same timestamp would report zero vertical speed.

            // Collect the last vertical speed and timestamp
            val latestTimestamped = varioService.latestPressure.value
            if (latestTimestamped != null) {
                val spike = latestTimestamped.secondVerticalSpeed
                val spikeTimestamp = latestTimestamped.timestamp
                viewModel.verticalSpeed.value = spike
                // For example, with spikeTimestamp 25000, entries with a time below 15000 are
                // dropped.
                viewModel.verticalSpeedHistory.add(Pair(spikeTimestamp, spike))
                // Keep only the samples of the last 10 seconds
                viewModel.verticalSpeedHistory.removeAll { it.first < spikeTimestamp - 10000 }
            }
            Log.d("CalibrationViewModel", "Processed pressure data - ts=${baro.timestamp}, liftFilterVerticalSpeed=${viewModel.verticalSpeed.value}")
            // Process in validation phase
            if (viewModel.calibrationPhase.value == IMUCalibrationViewModel.CalibrationPhase.PHASE_3_VALIDATION) {
                // Barometer updates pass null, while IMU updates pass the reading itself.
                IMUCalibrationViewModel.processSensorData(viewModel, null)
            }
       }
    }
}
