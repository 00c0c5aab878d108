package com.xc.air3xctaddon.instantlift.VarioService

/**
 * Shared by lift and drop results; pressureGateStatus is nullable, so readers must handle its
 * absence.
 */
data class AnalysisDetails(
    val timeSinceLastLift: Long,
    val timeSinceLastDrop: Long,
    val timeSinceLastValidDec: Long,
    val recentValidAccelerations: List<RecentValidReading>,
    val recentValidDecelerations: List<RecentValidReading>,
    val pressureGateStatus: VerticalSpeedCheck?,
)
