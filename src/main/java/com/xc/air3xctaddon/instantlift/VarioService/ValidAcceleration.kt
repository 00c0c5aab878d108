package com.xc.air3xctaddon.instantlift.VarioService

/**
 * Each reading carries its own timestamp; firstTimestamp is kept separately from readings.
 */
data class ValidAcceleration(
    val id: Long,
    val firstTimestamp: Long,
    val readings: List<ValAccReading>,
)
