package com.xc.air3xctaddon.instantlift

import android.location.Location

class InstantMainViewModel {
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

    /**
     * Metadata defaults to an empty map, so events with no extra data need not pass one.
     */
    data class LiftEvent(
        val timestamp: Long,
        val phase: String,
        val fusedForce: Float,
        val eventType: String,
        val metadata: Map<String, Any> = emptyMap()
    )

    /**
     * Defaults describe a stopped detector in the "grounded" phase with zero forces and no error;
     * a null error means no failure is being reported.
     */
    data class DetectionStatus(
        val isRunning: Boolean = false,
        val currentLiftForce: Float = 0f,
        val currentLiftPhase: String = "grounded",
        val averageLiftForce: Float = 0f,
        val persistence: Float = 0f,
        val isKalmanEnabled: Boolean = false,
        val isFlying: Boolean = false,
        val error: String? = null
    )

    data class CalibrationStatus(
        val isCalibrated: Boolean = false,
        val isInProgress: Boolean = false,
        val calibrationQuality: Float = 0f,
        val error: String? = null
    )

    /**
     * The defaults are placeholders, not readings: currentLocation is null and accuracy is 0 until
     * a status with real values replaces them.
     */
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
}
