/*
 * Connects a bound VarioService to the UI through LiveData. onServiceConnected stores the service
 * and starts a coroutine that refreshes detection status once a second, and also system health
 * while the service is collecting. Each refresh writes only its own LiveData and turns exceptions
 * into errorMessage text. App state comes from three facts, checked in order: whether a service is
 * present, whether its preferences say calibrated, and whether it is collecting. startDetection
 * and stopDetection call the service and then recompute detection status and app state, and
 * onCleared cancels the polling coroutine and drops the service.
 */
package com.xc.air3xctaddon.instantlift

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.altitude.FusionEngineStatus
import app.altitude.PressureState
import app.altitude.Quaternion
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class InstantMainViewModel(application: Application) : AndroidViewModel(application) {
    // Data classes
    data class LiftThresholds(
        val accelerationThreshold: Float,
        val decelerationThreshold: Float,
        val minDuration: Int,
        val minTimeThreshold: Float
    )

    data class FlightConfig(
        val flightLogFrequency: Int,
        val logCircling: Boolean,
        val logBoosting: Boolean,
        val logSoaring: Boolean,
        val logCruising: Boolean
    )

    data class LiftEvent(
        val timestamp: Long,
        val phase: String,
        val fusedForce: Float,
        val eventType: String,
        val metadata: Map<String, Any> = emptyMap()
    )

    data class CalibrationStatus(
        val isCalibrated: Boolean = false,
        val isInProgress: Boolean = false,
        val calibrationQuality: Float = 0f,
        val error: String? = null
    )

    data class GPSStatus(
        val isActive: Boolean = false,
        val isConnected: Boolean = false,
        val currentLocation: Location? = null,
        val accuracy: Float = 0f,
        val error: String? = null
    )

    enum class AppState {
        NOT_CALIBRATED,           // Need to run calibration
        CALIBRATED_READY,         // Calibrated and ready to start detection
        DETECTION_RUNNING,        // Detection is active
        RECORDING_FLIGHT,         // Flight recording is active
        ERROR                     // Some system error
    }


    /**
     * Null until onServiceConnected and again after onCleared; while it is null, updateAppState
     * reports ERROR and the update methods return without touching their LiveData.
     */
    var varioService: VarioService? = null

    val appState = MutableLiveData<AppState>()
    val appStateLive: LiveData<AppState> = appState

    val serviceConnected = MutableLiveData<Boolean>()
    val serviceConnectedLive: LiveData<Boolean> = serviceConnected

    val detectionState = MutableLiveData<DetectionStatus?>()
    val detectionStateLive: LiveData<DetectionStatus?> = detectionState

    /**
     * Refreshed only while the service is collecting, so after detection stops it keeps the last
     * snapshot.
     */
    val systemHealth = MutableLiveData<SystemHealth>()

    /**
     * Holds the latest failure text; later successful updates do not clear it, only
     * clearErrorMessage does.
     */
    val errorMessage = MutableLiveData<String?>()
    val errorMessageLive: LiveData<String?> = errorMessage

    /**
     * Only one polling loop is kept: startStatusMonitoring cancels the previous job before
     * launching a new one.
     */
    var monitorJob: Job? = null

    init {
        val prefs = application.getSharedPreferences("air3_instant_prefs", Context.MODE_PRIVATE)
        // No service is connected yet, so the first published state is ERROR.
        updateAppState()
    }

    override fun onCleared() {
        monitorJob?.cancel()
        monitorJob = null
        varioService = null
        serviceConnected.value = false
    }

    /**
     * The service is stored before any refresh, because every update method returns early or
     * reports ERROR while varioService is null.
     */
    fun onServiceConnected(service: VarioService) {
        this.varioService = service
        serviceConnected.value = true
        startStatusMonitoring()
        updateDetectionStatus()
        updateAppState()
        // Health is filled in here at once rather than waiting for the first loop pass.
        if (service.isCollecting) {
            updateSystemHealth()
        }
    }

    private fun startStatusMonitoring() {
        // A reconnect calls this again; cancelling first keeps two loops from polling side by
        // side.
        monitorJob?.cancel()
        monitorJob = null
        // Periodically refresh detection status and, while collecting, system health
        monitorJob = viewModelScope.launch {
            // viewModelScope runs on the main thread, so the loop may set LiveData values
            // directly; cancellation ends it at the isActive check or inside delay.
            while (isActive) {
                updateDetectionStatus()
                if (varioService?.isCollecting == true) {
                    updateSystemHealth()
                }
                delay(1000L)
            }
        }
    }

    /** Clears the error once the screen has shown it. */
    fun clearErrorMessage() {
        errorMessage.value = null
    }

    /**
     * Status is refreshed only when the service reports a successful start; a false result sets no
     * error message and changes nothing here.
     */
    fun startDetection() {
        Log.d("InstantMainViewModel", "startDetection() called")
        Log.d("InstantMainViewModel", "varioService is null: ${varioService == null}")
        val service = varioService
        if (service == null) {
            Log.e("InstantMainViewModel", "VarioService is not connected")
            errorMessage.value = "Service not connected"
            return
        }
        Log.d("InstantMainViewModel", "Calling varioService.startVarioDetection()")
        val result = service.startVarioDetection()
        Log.d("InstantMainViewModel", "startVarioDetection() returned: $result")
        if (result) {
            viewModelScope.launch {
                updateDetectionStatus()
                updateAppState()
            }
        }
    }

    /**
     * Refreshes even when no service is bound; in that case updateDetectionStatus returns at once
     * and updateAppState yields ERROR.
     */
    fun stopDetection() {
        varioService?.stopVarioDetection()
        viewModelScope.launch {
            updateDetectionStatus()
            updateAppState()
        }
    }

    /**
     * The first matching branch wins: a missing service gives ERROR regardless of anything else,
     * and an uncalibrated service gives NOT_CALIBRATED even while it is collecting.
     */
    fun updateAppState() {
        val newState = when {
            varioService == null -> AppState.ERROR
            !varioService!!.preferences.isCalibrated -> AppState.NOT_CALIBRATED
            varioService!!.isCollecting -> AppState.DETECTION_RUNNING
            else -> AppState.CALIBRATED_READY
        }

        // Assigning only on change keeps observers from receiving the same state on every poll.
        if (appState.value != newState) {
            Log.d("MainViewModel", "App state changed from ${appState.value} to $newState")
            appState.value = newState
        }
    }

    fun updateDetectionStatus() {
        val service = varioService ?: return

        try {
            val lastPressureData = service.latestPressure.value
            val detectorState = service.pressureProcessor

            val currentPressureState: PressureState? = lastPressureData
                ?: detectorState.altitudeFlow.replayCache.lastOrNull()

            // Keep detector metrics for completeness (not all are stored in DetectionStatus)
            val isInLift = service.liftDetector.inLift
            val liftStartTime = service.liftDetector.lastLiftTimestamp
            val pressureReadingsCount = detectorState.recentReadings.size
            val worldZHistoryCount = service.liftDetector.worldZHistory.size
            val accReadingsCount = service.liftDetector.accReadings.size
            val decReadingsCount = service.liftDetector.decReadings.size
            val strongAccReadingsCount = service.liftDetector.strongAccReadings.size
            val validAccelerationsCount = service.liftDetector.validAccelerations.size
            val validDecelerationsCount = service.liftDetector.validDecelerations.size
            val validStrongAccelerationsCount = service.liftDetector.validStrongAccelerations.size
            val usedAccCount = service.liftDetector.usedAccTimestamps.size
            val usedDecCount = service.liftDetector.usedDecTimestamps.size
            val usedStrongAccCount = service.liftDetector.usedStrongAccTimestamps.size
            val processedAccCount = service.liftDetector.processedAccIds.size
            val processedDecCount = service.liftDetector.processedDecIds.size
            val processedStrongAccCount = service.liftDetector.processedStrongAccIds.size

            val isRunning = service.isCollecting

            val newDetectionStatus = DetectionStatus(0.8f, liftStartTime, isRunning, isInLift)

            // Only emit if something meaningful changed
            val curr = detectionState.value
            // Only the running and in-lift flags decide whether to publish. Example: stored
            // running=true and inLift=false, detector still reports inLift=false but has a newer
            // lastLiftTimestamp, so detectionState keeps the old timestamp.
            if (curr == null || curr.isRunning != isRunning || curr.isInLift != isInLift) {
                Log.d("MainViewModel", "Detection status changed: running=$isRunning, inLift=$isInLift")
                detectionState.value = newDetectionStatus
                // App state is recomputed here so a change in isCollecting shows up without
                // waiting for another caller.
                updateAppState()
            }

        } catch (e: Exception) {
            Log.e("MainViewModel", "Error updating detection status", e)
            // A fault that persists rewrites this message on every loop pass, once per second.
            errorMessage.value = "Error updating detection status: ${e.message}"
        }
    }

    fun updateSystemHealth() {
        val service = varioService ?: return
        try {
            val sensorDiagnostics = service.getDiagnostics()

            val audioDiagnostics = service.audioManager.getDiagnostics()

            var fusionStatus: FusionEngineStatus? = null
            // A failure while reading the fusion engine is contained here, so sensor and audio
            // health still publish, with the engine shown as not initialized.
            try {
                val fusionEngine = service.fusionEngine

                fusionStatus = FusionEngineStatus(
                    fusionEngine.initialized,
                    fusionEngine.lastSampleTime + fusionEngine.timeOffset,
                    Quaternion(fusionEngine.madgwickFilter.quaternionW, fusionEngine.madgwickFilter.quaternionX, fusionEngine.madgwickFilter.quaternionY, fusionEngine.madgwickFilter.quaternionZ),
                    fusionEngine.sampleCounter,
                    fusionEngine.readingCount,
                    fusionEngine.velocityEstimator.verticalSpeed,
                    fusionEngine.velocityEstimator.let { velocityEstimator ->
                        // Average the speed samples of the last 100 ms, else fall back to the current vertical speed
                        val currentTime = SystemClock.elapsedRealtime()
                        // Pair.second is compared against elapsedRealtime, so sample times must
                        // use that clock. Example: at 5000 ms, samples (1.0, 4950) and (2.0, 4920)
                        // are within 100 ms and (3.0, 4850) is not, giving 1.5.
                        val recentSamples = velocityEstimator.speedSamples.filter { pair -> currentTime - pair.second <= 100 }
                        if (recentSamples.isNotEmpty()) recentSamples.map { pair -> pair.first }.average().toFloat()
                        else velocityEstimator.verticalSpeed
                    }
                )
            } catch (ex: Exception) {
                Log.e("VarioService", "Error getting fusion engine status: ${ex.message}")
                fusionStatus = null
            }

            // Only isInitialized from the fusion status reaches SystemHealth, and batteryOptimized
            // keeps its default. Sensor entries whose value is not exactly "true" or "false" are
            // dropped, so {a="true", b="12"} becomes {a=true}. A missing calibration score reads
            // as 0.
            val currentHealth = SystemHealth(

                calibrationQuality = service.preferences.prefs.getFloat("calibration_quality_score", 0.0f), // Pass actual score
                // The sensor entries that are flags ("true"/"false") give the sensor status.
                sensorStatus = sensorDiagnostics.filterValues { it == "true" || it == "false" }.mapValues { it.value.toBoolean() },
                audioStatus = audioDiagnostics,
                fusionEngineStatus = if (fusionStatus?.isInitialized == true) "Running" else "Not initialized"
            )

            systemHealth.value = currentHealth
        } catch (e: Exception) {
            // Any failure outside the fusion block leaves systemHealth at its previous value.
            Log.e("MainViewModel", "Error updating system health", e)
            errorMessage.value = "Error updating system health: ${e.message}"
        }
    }

}
