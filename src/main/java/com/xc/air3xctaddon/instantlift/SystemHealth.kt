/*
 * Snapshot of calibration score, sensor and audio diagnostics and fusion engine state that
 * InstantMainViewModel publishes through systemHealth.
 */
package com.xc.air3xctaddon.instantlift

data class SystemHealth(
        val calibrationQuality: Float = 0f,
        val sensorStatus: Map<String, Boolean> = emptyMap(),
        val audioStatus: Map<String, Any> = emptyMap(),
        val fusionEngineStatus: String = "inactive",
        val batteryOptimized: Boolean = true
    )
