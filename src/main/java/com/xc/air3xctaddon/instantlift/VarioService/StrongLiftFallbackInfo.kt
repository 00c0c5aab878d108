/*
 * Describes a strong-lift fallback attempt; wasRegularLiftRejected stays true unless the caller
 * passes false.
 */
package com.xc.air3xctaddon.instantlift.VarioService

data class StrongLiftFallbackInfo(
    val wasRegularLiftRejected: Boolean = true,
    val attempted: Boolean,
    val overlappingStrongLiftId: Long?,
    val strongLiftPressureGate: VerticalSpeedCheck?,
    val resultedInLift: Boolean,
)
