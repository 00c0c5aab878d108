/*
 * Records one drop decision for a valid deceleration, with its timestamp, world Z acceleration,
 * blocking reasons and details.
 */
package com.xc.air3xctaddon.instantlift.VarioService

data class DropAnalysisResult(
    val validDecelerationId: Long,
    val timestamp: Long,
    val result: UnifiedLiftDetector.AnalysisDecision,
    val worldZAcceleration: Float,
    val blockingReasons: List<Any>,
    val details: AnalysisDetails,
)
