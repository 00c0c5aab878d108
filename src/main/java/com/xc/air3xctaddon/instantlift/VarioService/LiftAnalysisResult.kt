/*
 * Records one lift decision for a valid acceleration; beyond the drop fields it adds nullable
 * lift-filter vertical speed and strong-lift fallback info.
 */
package com.xc.air3xctaddon.instantlift.VarioService

data class LiftAnalysisResult(
    val validAccelerationId: Long,
    val timestamp: Long,
    val result: UnifiedLiftDetector.AnalysisDecision,
    val worldZAcceleration: Float,
    val liftFilterVerticalSpeed: Float?,
    val blockingReasons: List<Any>,
    val details: AnalysisDetails,
    val strongLiftFallback: StrongLiftFallbackInfo?,
)
