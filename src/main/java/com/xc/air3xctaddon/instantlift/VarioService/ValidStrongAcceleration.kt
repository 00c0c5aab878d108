package com.xc.air3xctaddon.instantlift.VarioService

// Represents a validated strong acceleration.
data class ValidStrongAcceleration(
    val id: Long,
    val firstTimestamp: Long,
    val readings: List<ValStrongAccReading>,
)
