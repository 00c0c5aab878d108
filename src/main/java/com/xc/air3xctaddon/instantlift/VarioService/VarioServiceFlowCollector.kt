/*
 * Routes values from several flows into a VarioService, and the constructor's kind number picks
 * the handler for every emitted value. Pressure states update the service's latest state, feed
 * lift detection, get a vario sound decision, and are broadcast locally and logged. Sensor
 * readings are stored and passed to the fusion engine, and IMU samples are paired with the last
 * stored sensor reading. Barometer readings are converted for the pressure processor, and any
 * other kind is handled as a lift event. Exceptions caught inside the kind 0 to 3 try blocks are
 * logged, so that sample is dropped and collection goes on.
 */
package com.xc.air3xctaddon.instantlift.VarioService

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.altitude.AltitudeSample
import app.altitude.BarometerReading
import app.altitude.PressureReading
import app.altitude.PressureState
import app.altitude.SensorReading
import com.xc.air3xctaddon.instantlift.VarioService.VarioService.Companion.log as redactSensitiveInfo
import com.xc.air3xctaddon.instantlift.audio.VarioSoundResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * The kind is fixed per instance: 0 for pressure state, 1 for sensor reading, 2 for
 * AltitudeSample, 3 for barometer reading, and any other value for lift event. Each collected flow
 * needs its own instance with the matching kind.
 */
class VarioServiceFlowCollector(private val service: VarioService, private val kind: Int) : FlowCollector<Any> {

    /**
     * Handle pressure-derived state: update latest state, run lift detection, compute vario sound,
     * broadcast to UI, and log.
     */
    suspend fun handlePressureData(pressure: PressureState) {
        try {
            // The latest state is stored before detection and sound processing, so
            // latestPressureState holds this sample even if a later step throws.
            service.latestPressureState.value = pressure
            service.liftDetector.onPressureReading(pressure)
            Log.d("VarioService", "Processing pressure data: isSimulationActive=${service.soundPreferences.prefs.getBoolean("is_simulation_active", false)}, vSpeed=${pressure.firstVerticalSpeed}")
            // The flag is read again here, apart from the log line above. When it is on, the audio
            // manager is skipped and a placeholder with zero speeds and no vario is used, so the
            // broadcast and the log carry 0 for both smoothed speeds.
            val soundResult = if (service.soundPreferences.prefs.getBoolean("is_simulation_active", false)) {
                VarioSoundResult(initialSmoothedVSpeed = 0f, shouldPlayVario = false, followingSmoothedVSpeed = 0f, processingTimeMs = 0f, weakLiftStatus = "Simulation active")
            } else {
                // Positions: raw second-filter speed, initial and following smoothed speeds,
                // weak-lift altitude, sample time, simulation flag.
                service.audioManager.processVarioSound(
                    pressure.secondVerticalSpeed,
                    pressure.initialSmoothedVSpeed,
                    pressure.followingSmoothedVSpeed,
                    pressure.weakLiftSmoothedAltitude,
                    pressure.timestamp,
                    false
                )
            }
            // The broadcast takes the raw filter outputs from the pressure state, but the smoothed
            // speeds from soundResult.
            val intent = android.content.Intent("com.xc.air3xctaddon.PRESSURE_VERTICAL_SPEED")
            intent.putExtra("timestamp", pressure.timestamp)
            intent.putExtra("pressure", pressure.pressure)
            intent.putExtra("altitude", pressure.altitude)
            intent.putExtra("firstFilteredAltitude", pressure.firstFilteredAltitude)
            intent.putExtra("secondFilteredAltitude", pressure.secondFilteredAltitude)
            intent.putExtra("firstVerticalSpeed", pressure.firstVerticalSpeed)
            intent.putExtra("secondVerticalSpeed", pressure.secondVerticalSpeed)
            intent.putExtra("initialSmoothedVSpeed", soundResult.initialSmoothedVSpeed)
            intent.putExtra("followingSmoothedVSpeed", soundResult.followingSmoothedVSpeed)
            // A null weak-lift altitude is sent as -1.0f, so receivers must read -1 as absent.
            intent.putExtra("weakLiftSmoothedAltitude", pressure.weakLiftSmoothedAltitude ?: -1.0f)
            LocalBroadcastManager.getInstance(service).sendBroadcast(intent)
            // Only the pressure side is passed here; the sensor side is passed from kind 2.
            service.checkTimestampSync(sensorReading = null, pressureState = pressure)
            // The interval is multiplied by 1000 for the ms label, so an interval of 2 is logged
            // as 2000ms.
            val windowSizeMs = (service.soundPreferences.initialAveragingInterval * 1000)
            val buffers = emptyList<Any>()
            // Pressure is printed to 4 decimals, altitudes and speeds to 3, and processing time to
            // 2. The weak-lift status is appended only when it is non-null.
            val logMessage = "DATA: ts=${pressure.timestamp}, " +
                    "RawPressure=${"%.4f".format(pressure.pressure)}hPa, " +
                    "Altitude=${"%.3f".format(pressure.altitude)}m, " +
                    "FirstFilteredAltitude=${"%.3f".format(pressure.firstFilteredAltitude)}m, " +
                    "SecondFilteredAltitude=${"%.3f".format(pressure.secondFilteredAltitude)}m, " +
                    "FirstVerticalSpeed=${"%.3f".format(pressure.firstVerticalSpeed)}m/s, " +
                    "SecondVerticalSpeed=${"%.3f".format(pressure.secondVerticalSpeed)}m/s, " +
                    "InitialSmoothedVSpeed=${"%.3f".format(soundResult.initialSmoothedVSpeed)}m/s, " +
                    "FollowingSmoothedVSpeed=${"%.3f".format(soundResult.followingSmoothedVSpeed)}m/s, " +
                    "AveragingWindow=[${buffers.joinToString(" | ")}] over ${windowSizeMs}ms, " +
                    "shouldPlayVario=${soundResult.shouldPlayVario}, " +
                    "ProcessTime=${"%.2f".format(soundResult.processingTimeMs)}ms" +
                    (soundResult.weakLiftStatus?.let { ", $it" } ?: "")
            redactSensitiveInfo("VarioService", logMessage)

        } catch (e: Exception) {
            // An exception from any step above ends this sample there, so later steps such as the
            // broadcast are skipped for it.
            redactSensitiveInfo("VarioService", "Error processing pressure data: ${e.message}")
        }
    }

    override suspend fun emit(value: Any) {
        when (kind) {
            0 -> {
                // The cast runs outside handlePressureData's try, so a value of the wrong type
                // throws out of emit.
                handlePressureData(value as PressureState)
            }
            1 -> {
                val sensorReading = value as SensorReading
                try {
                    // The reading is stored so that later kind 2 samples can be paired with it.
                    service.liftStateFlow.value = sensorReading
                    service.fusionEngine.onSensorReading(sensorReading)
                } catch (e: Exception) {
                    redactSensitiveInfo("VarioService", "Error processing sensor reading: ${e.message}")
                }
            }
            2 -> {
                val worldAcceleration = value as AltitudeSample
                try {
                    service.worldAccelerationState.value = worldAcceleration
                    // The IMU sample is paired with whatever reading kind 1 stored last. Until one
                    // arrives, the sample is stored in worldAccelerationState but never reaches
                    // the lift detector.
                    val sensorReading = service.liftStateFlow.value
                    if (sensorReading != null) {
                        service.liftDetector.onImuReading(worldAcceleration, sensorReading)
                        service.checkTimestampSync(sensorReading, pressureState = null)
                    } else {
                        redactSensitiveInfo("VarioService", "Received worldAcceleration without corresponding sensorReading")
                    }
                } catch (e: Exception) {
                    redactSensitiveInfo("VarioService", "Error processing world acceleration: ${e.message}")
                }
            }
            3 -> {
                val barometerReading = value as BarometerReading
                try {
                    // Only the pressure and timestamp are carried over from the barometer reading.
                    val pressureReading = PressureReading(barometerReading.pressure, barometerReading.timestamp)
                    service.pressureProcessor.processReading(pressureReading)
                } catch (e: Exception) {
                    redactSensitiveInfo("VarioService", "Error processing barometer reading: ${e.message}")
                }
            }
            else -> {
                // There is no try here, so an exception from the cast or from processLiftEvent
                // leaves emit.
                service.audioManager.processLiftEvent(value as LiftEvent)
            }
        }
    }
}
