/*
 * Unlike ValidAcceleration, this also keeps lastTimestampInRow beside firstTimestamp.
 */
package com.xc.air3xctaddon.instantlift.VarioService

data class ValidDeceleration(
    val id: Long,
    val firstTimestamp: Long,
    val lastTimestampInRow: Long,
    val readings: List<ValDecReading>,
)
