package com.xc.air3xctaddon.instantlift.audio

/**
 * Information about a vario beep for logging and timing correlation.
 */
data class BeepInfo(
    val beepType: String,  // e.g. "Vario", "Vario-Triplet", "Lift", "Test", "Test-Triplet"
    val frequency: Float,  // Frequency in Hz
    val durationMs: Int,   // Duration in milliseconds
    val timestamp: Long,   // Scheduled timestamp in SystemClock.elapsedRealtime()
    val verticalSpeed: Float,  // Vario value that triggered this beep (m/s)
    val cycleMs: Int = 0,  // Beep cycle time in milliseconds
    val duty: Int = 0,  // Duty percentage
    val isLift: Boolean = false,
    val beepIndex: Int = 0,  // For triplet mode: 1, 2, 3 for each beep in the sequence
    val altitudeChangeCm: Int = 0,  // For Vario beeps: altitude change that triggered this beep (cm)
    val isAltitudeChange: Boolean = false  // For Vario beeps: whether this was triggered by altitude change
)
