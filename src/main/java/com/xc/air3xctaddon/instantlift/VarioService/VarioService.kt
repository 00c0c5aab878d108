package com.xc.air3xctaddon.instantlift.VarioService

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.os.Binder
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import app.altitude.AltitudeSample
import app.altitude.PressureProcessor
import app.altitude.PressureState
import app.altitude.SensorCollector
import app.altitude.SensorFusionEngine2
import app.altitude.SensorReading

import com.xc.air3xctaddon.configuration.VarioBroadcastReceiver
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.audio.VarioAudioManager
import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences

import kotlin.math.abs

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

import com.xc.air3xctaddon.instantlift.VarioService.VarioService.Companion.log as logMessage

/**
 * VarioService is a lifecycle-aware Android service that integrates sensor data collection,
 * sensor fusion, lift detection, audio feedback, and service binding for real-time vario sound detection.
 *
 * This service manages sensor data collection from accelerometer, gyroscope, and barometer,
 * fuses the data using SensorFusionEngine2, detects lift events via UnifiedLiftDetector,
 * and controls audio output through VarioAudioManager.
 *
 * The service extends LifecycleService for lifecycle awareness and provides a binder
 * interface for other components to interact with it.
 *
 * @see VarioAudioManager for audio feedback management (audioManager property).
 * @see SensorFusionEngine2 for sensor data fusion (fusionEngine property).
 * @see UnifiedLiftDetector for detecting vertical lift events (liftDetector property).
 * @see SensorCollector for raw sensor data collection (sensorManager property).
 */
class VarioService : LifecycleService() {
    private val binder = VarioServiceBinder(this)
    internal lateinit var sensorManager: SensorCollector
        private set
    lateinit var fusionEngine: SensorFusionEngine2
        private set
    lateinit var liftDetector: UnifiedLiftDetector
        private set
    internal lateinit var audioManager: VarioAudioManager
        private set
    lateinit var preferences: CalibrationPreferences
        private set
    lateinit var pressureProcessor: PressureProcessor
        private set
    lateinit var soundPreferences: SoundPreferences
        private set
    
    /**
     * Holds only the latest fused sample and is null until fusion first emits.
     */
    internal val worldAccelerationState = MutableStateFlow<AltitudeSample?>(null)
    val worldAcceleration = worldAccelerationState.asStateFlow()
    /**
     * Holds only the latest processed pressure and is null until the processor first emits.
     */
    internal val latestPressureState = MutableStateFlow<PressureState?>(null)
    val latestPressure: StateFlow<PressureState?> = latestPressureState.asStateFlow()
    /**
     * Holds only the latest IMU reading and is null until the sensors first emit; the fused sample
     * that follows it is paired with it for the lift detector.
     */
    internal val liftStateFlow = MutableStateFlow<SensorReading?>(null)

    /**
     * Indicates whether live sensor processing and audio detection are active.
     */
    private var detectionActive: Boolean = false

    /**
     * Returns true when vario detection is active and the sensors are collecting.
     */
    val isCollecting: Boolean
        get() = detectionActive && sensorManager.isCollecting

    /**
     * Returns true while detection is active, whatever the sensors report.
     */
    fun isRunning(): Boolean = detectionActive

    /**
     * Initializes core components and starts sensor collection.
     * Verifies that Instant Lift and Vario Sound is enabled before starting detection components.
     *
     * @return true if detection is active after the call, false if it could not be started
     */
    fun startVarioDetection(): Boolean {
        // Double-check: Ensure Instant Lift and Vario Sound is enabled before starting
        val isInstantLiftEnabled = runBlocking {
            // Reads the setting synchronously on the calling thread. A missing key counts as
            // disabled, so detection never starts until the preference has been written as true.
            DataStoreHolder.getDataStore().data.first()[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false
        }

        if (!isInstantLiftEnabled) {
            logMessage("VarioService", "Cannot start vario detection: Instant Lift and Vario Sound is disabled")
            Toast.makeText(applicationContext, "Instant Lift and Vario Sound must be enabled to start vario detection", Toast.LENGTH_LONG).show()
            return false
        }



        // Checked after the setting, so a disabled setting returns false even while detection is
        // already running. An active session returns true without restarting any component.
        if (detectionActive) return true

        val accelOk = sensorManager.isSensorAvailable(Sensor.TYPE_ACCELEROMETER)
        val gyroOk = sensorManager.isSensorAvailable(Sensor.TYPE_GYROSCOPE)
        val baroOk = sensorManager.isSensorAvailable(Sensor.TYPE_PRESSURE)

        // All three sensors are required. Nothing has been started yet when this returns false, so
        // no cleanup is needed.
        if (!accelOk || !gyroOk || !baroOk) {
            logMessage("VarioService", "Cannot start detection: Required sensors unavailable")
            Toast.makeText(applicationContext, "Required sensors unavailable. Please check device compatibility.", Toast.LENGTH_LONG).show()
            return false
        }

        // Collection starts before fusion is initialized and started. Every failure path clears
        // detectionActive, because it may already have been set before startAudioMixer threw.
        return try {
            sensorManager.startCollection()
            fusionEngine.initialize2()
            fusionEngine.start()
            pressureProcessor.resume()
            detectionActive = true

            audioManager.startMixer()

            logMessage("VarioService", "Vario detection started successfully")

            // Send broadcast to notify UI that detection has started
            sendBroadcast(Intent("com.xc.air3xctaddon.VARIO_DETECTION_STARTED"))

            true
        } catch (e: SecurityException) {
            // A SecurityException from the start calls is reported as the high-rate sensor
            // permission being missing.
            logMessage("VarioService", "Failed to start vario detection: Missing HIGH_SAMPLING_RATE_SENSORS permission")
            Toast.makeText(applicationContext, "Permission denied: HIGH_SAMPLING_RATE_SENSORS required.", Toast.LENGTH_LONG).show()
            sensorManager.stopCollection()
            detectionActive = false
            false
        } catch (e: IllegalStateException) {
            logMessage("VarioService", "Failed to start vario detection: ${e.message}")
            Toast.makeText(applicationContext, "Error: ${e.message}. Please run calibration.", Toast.LENGTH_LONG).show()
            sensorManager.stopCollection()
            detectionActive = false
            false
        } catch (e: Exception) {
            logMessage("VarioService", "Failed to start vario detection: ${e.message}")
            Toast.makeText(applicationContext, "Error starting vario detection: ${e.message}", Toast.LENGTH_LONG).show()
            sensorManager.stopCollection()
            detectionActive = false
            false
        }
    }

    /**
     * Stops audio generation, sensor collection, sensor fusion, and signal processing.
     */
    fun stopVarioDetection() {
        // Makes stop idempotent. A stop from the receiver or audio callback followed by onDestroy
        // runs the teardown only once.
        if (!detectionActive) {
            logMessage("VarioService", "Vario detection already stopped, skipping")

            logMessage("DEBUG", "updateVarioSound: stopped vario and lift beeps (service not running)")
            return
        }

        try {
            // Log caller for debugging
            val stackTrace = Thread.currentThread().stackTrace
            // Frame 3 is taken as the caller. The size check avoids an index error on a short
            // trace.
            val caller = if (stackTrace.size > 3) {
                "${stackTrace[3].className}.${stackTrace[3].methodName}:${stackTrace[3].lineNumber}"
            } else {
                "Unknown caller"
            }
            logMessage("VarioService", "Vario detection stopped by: $caller")
            // Audio stops before sensor collection, so no further tone is driven by data still in
            // flight.
            audioManager.stopAudioMixer()

            // STEP 1: Stop sensor collection to prevent new samples from arriving
            sensorManager.stopCollection()

            // STEP 2: Stop lift and vario beeps
            audioManager.stopLiftBeeps()

            // Resets come after collection has stopped, so no new sample can refill fusion or lift
            // state once it is cleared.
            audioManager.stopVarioBeeps()

            // STEP 3: Reset sensor fusion and lift detection
            fusionEngine.reset()

            liftDetector.reset()

            // STEP 4: Reset signal processing accumulators
            pressureProcessor.reset()

            // Cleared only after every step succeeds. If any step throws, the flag stays true and
            // a later call retries the whole sequence.
            detectionActive = false

            logMessage("VarioService", "Vario detection stopped")

            // Send broadcast to notify UI that detection has stopped
            sendBroadcast(Intent("com.xc.air3xctaddon.VARIO_DETECTION_STOPPED"))

        } catch (e: Exception) {
            logMessage("VarioService", "Error stopping vario detection: ${e.message}")
        }
    }

    /**
     * Binds the service to a client and returns the binder.
     *
     * @param intent The intent that was used to bind to this service.
     * @return The binder interface (ServiceBinder) for client interaction.
     */
    override fun onBind(intent: Intent): IBinder {
        // LifecycleService.onBind dispatches the lifecycle start event, so the super call is kept.
        super.onBind(intent)
        return binder
    }

    /**
     * Handles startService intents: START_VARIO starts detection, STOP_VARIO stops it and
     * TOGGLE_VARIO switches it; the ENABLE_WEAK_LIFT extra sets the weak-lift sound.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        if (intent?.hasExtra("ENABLE_WEAK_LIFT") == true) {
            soundPreferences.isWeakLiftEnabled = intent.getBooleanExtra("ENABLE_WEAK_LIFT", false)
        }
        when (intent?.action) {
            ACTION_START_VARIO -> startVarioDetection()
            ACTION_STOP_VARIO -> stopVarioDetection()
            ACTION_TOGGLE_VARIO -> if (detectionActive) stopVarioDetection() else startVarioDetection()
        }
        return result
    }

    /**
     * Called when the service is created.
     *
     * Initializes key components: preferences, sensor collector, pressure processor, fusion engine,
     * lift detector and audio manager. Also starts coroutines to collect combined sensor data,
     * fused output, processed pressure, barometer readings and lift events, and registers the stop receiver.
     */
    override fun onCreate() {
        super.onCreate()
        // The service may be the first part of the app to run, so it opens the DataStore itself.
        DataStoreHolder.init(this)
        // If any constructor throws, the later lateinit fields stay unset. Any access to them,
        // including the collectors below, then throws UninitializedPropertyAccessException.
        try {
            preferences = CalibrationPreferences(this)
            soundPreferences = SoundPreferences(this)
            sensorManager = SensorCollector(this)
            pressureProcessor = PressureProcessor(this)
            fusionEngine = SensorFusionEngine2(applicationContext)
            liftDetector = UnifiedLiftDetector(
                preferences = preferences,
                pressureProcessor = pressureProcessor
            )
            // The audio engine reads the altitude history of the pressure processor for weak lift.
            audioManager = VarioAudioManager(this, soundPreferences) { pressureProcessor }
        } catch (e: Exception) {
            Log.e("VarioService", "Failed to initialize components", e)
        }

        // Every collector runs in lifecycleScope and is cancelled when the service is destroyed.
        // Combined IMU readings feed the fusion engine
        lifecycleScope.launch {
            sensorManager.combinedStream.collect(VarioServiceFlowCollector(this@VarioService, 1))
        }

        // Fused samples feed the lift detector
        lifecycleScope.launch {
            fusionEngine.fusedSamples.collect(VarioServiceFlowCollector(this@VarioService, 2))
        }

        // Processed pressure feeds the lift detector, the vario sound and the UI broadcast
        lifecycleScope.launch {
            pressureProcessor.altitudeFlow.collect(VarioServiceFlowCollector(this@VarioService, 0))
        }

        // Barometer readings feed the pressure processor
        lifecycleScope.launch {
            sensorManager.barometerStream.collect(VarioServiceFlowCollector(this@VarioService, 3))
        }

        // Lift events play the lift beeps
        lifecycleScope.launch {
            liftDetector.detectionEvents.collect(VarioServiceFlowCollector(this@VarioService, 4))
        }

        // Register stop receiver
        val filter = IntentFilter("com.xc.air3xctaddon.STOP_VARIO_SERVICE")
        // Not exported, so only broadcasts from within this app can stop the service.
        registerReceiver(
            stopReceiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Checks a combined IMU/barometer sample against the latest world acceleration and pressure data
     * and logs when data is missing or the timestamps are more than 200 ms apart.
     */
    fun checkTimestampSync(sensorReading: SensorReading?, pressureState: PressureState?) {
        val imuReading = sensorReading
        val barometerReading = pressureState
        val currentWorldAcceleration = worldAccelerationState.value
        val currentPressureData = latestPressureState.value

        // Until fusion and the pressure processor have each emitted once, every combined sample is
        // logged and ignored.
        if (currentWorldAcceleration == null || currentPressureData == null) {
            logMessage(
                "VarioService",
                "Skipping combined data - Missing worldAcceleration=$currentWorldAcceleration, " +
                        "latestPressureData=$currentPressureData"
            )
            return
        }

        if (imuReading == null && barometerReading == null) {
            return
        }

        // Compares against the paired barometer reading when present, else against the last
        // processed pressure. With no IMU reading the gap is 0. Example: IMU 1,000,250 and
        // barometer 1,000,000 give 250.
        val timeDiff = if (imuReading != null && barometerReading != null) {
            abs(imuReading.timestamp - barometerReading.timestamp)
        } else if (imuReading != null) {
            abs(imuReading.timestamp - currentPressureData.timestamp)
        } else {
            0L
        }

        // The bound is strict, so a gap of exactly 200 is not logged. The method ends here either
        // way, so the check only produces a log line.
        if (timeDiff > 200) {
            logMessage(
                "VarioService",
                "Skipping combined data - Timestamp difference too large: $timeDiff ms"
            )
        }
    }

    /**
     * Called when the service is being destroyed.
     *
     * Unregisters the stop receiver, stops detection and releases the audio manager.
     */
    override fun onDestroy() {
        // Super runs first, which cancels lifecycleScope. The collectors are therefore stopped
        // before the teardown below.
        super.onDestroy()

        // Unregister stop receiver
        try {
            // Throws IllegalArgumentException if onCreate never reached registration.
            unregisterReceiver(stopReceiver)
        } catch (e: IllegalArgumentException) {
            Log.w("VarioService", "Receiver not registered during destroy: ${e.message}")
        }

        // Use centralized stop method to ensure all components are stopped consistently
        stopVarioDetection()

        // Clean up components
        audioManager.release()
        logMessage("VarioService", "VarioService destroyed")
    }

    /** Diagnostic tool to check sensor status using SensorCollector methods */
    fun getDiagnostics(): Map<String, String> {
        // All values are strings. An absent sensor appears as "Not available" rather than being
        // omitted.
        return mapOf(
            "accelerometer" to (sensorManager.accelerometer?.name ?: "Not available"),
            "gyroscope" to (sensorManager.gyroscope?.name ?: "Not available"),
            "barometer" to (sensorManager.barometer?.name ?: "Not available"),
            "accelerometer_available" to sensorManager.isSensorAvailable(Sensor.TYPE_ACCELEROMETER).toString(),
            "gyroscope_available" to sensorManager.isSensorAvailable(Sensor.TYPE_GYROSCOPE).toString(),
            "barometer_available" to sensorManager.isSensorAvailable(Sensor.TYPE_PRESSURE).toString(),
            "is_collecting" to sensorManager.isCollecting.toString(),
            "accel_events" to sensorManager.accelerometerEventCount.toString(),
            "gyro_events" to sensorManager.gyroscopeEventCount.toString(),
            "baro_events" to sensorManager.barometerEventCount.toString(),
            "emitted_imu_readings" to sensorManager.emittedImuCount.toString(),
            "emitted_barometer_readings" to sensorManager.emittedBarometerCount.toString(),
            "emitted_combined_readings" to sensorManager.emittedCombinedCount.toString(),
            "dropped_imu_readings" to sensorManager.droppedImuCount.toString(),
            "dropped_barometer_readings" to sensorManager.droppedBarometerCount.toString(),
            "dropped_combined_readings" to sensorManager.droppedCombinedCount.toString(),
            "imu_frequency_hz" to sensorManager.getAccelerometerFrequency().toString(),
            "barometer_frequency_hz" to sensorManager.getBarometerFrequency().toString()
        )
    }

    /**
     * Receiver for the stop broadcast.
     */
    private val stopReceiver: BroadcastReceiver = VarioBroadcastReceiver(this, 1)

    /**
     * Gets the audio manager for external control.
     * @return The VarioAudioManager instance.
     */
    fun getAudioManager(): VarioAudioManager {
        return audioManager
    }

    /**
     * Gets the sensor manager for external control if needed.
     * @return The SensorCollector instance.
     */
    fun getSensorManager(): SensorCollector {
        return sensorManager
    }

    /**
     * Bound clients reach the service through this field, which works only within the same process.
     */
    class VarioServiceBinder(val service: VarioService) : Binder()

    companion object {
        private var LATEST_LOG = 0L

        const val ACTION_START_VARIO = "com.xc.air3xctaddon.START_VARIO"
        const val ACTION_STOP_VARIO = "com.xc.air3xctaddon.STOP_VARIO"
        const val ACTION_TOGGLE_VARIO = "com.xc.air3xctaddon.TOGGLE_VARIO"

        /** Id of the next log line; each read takes a new one. */
        val logCounter: Long
            get() = ++LATEST_LOG

        fun log(tag: String, message: String) {
            Log.d(tag, message)
        }

        fun info(tag: String, message: String) {
            Log.i(tag, message)
        }
    }
}
