package com.xc.air3xctaddon.instantlift.VarioService

/**
 * Shared by lift and drop results; verticalSpeedCheck is nullable, so readers must handle its
 * absence.
 */
data class AnalysisDetails(
    val timeSinceLastLift: Long,
    val timeSinceLastDrop: Long,
    val timeSinceLastValidDeceleration: Long,
    val recentValidAccelerations: List<ValidAcceleration>,
    val recentValidDecelerations: List<ValidDeceleration>,
    val verticalSpeedCheck: RangeCheck?,
)
