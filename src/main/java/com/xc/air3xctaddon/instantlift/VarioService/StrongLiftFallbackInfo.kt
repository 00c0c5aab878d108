package com.xc.air3xctaddon.instantlift.VarioService

/**
 * wasRegularLiftRejected defaults to true, so construction sites usually omit it.
 */
data class StrongLiftFallbackInfo(
    val wasRegularLiftRejected: Boolean = true,
    val strongAccelerationFound: Boolean,
    val strongAccelerationId: Long?,
    val strongLiftVerticalSpeedCheck: RangeCheck?,
    val strongLiftAccepted: Boolean,
)
