/*
 * Wraps a list of SoundConfig entries so they serialize as one value.
 */
package com.xc.air3xctaddon.instantlift.data.preferences

import kotlinx.serialization.Serializable

@Serializable // Important for serialization
data class SoundConfigTable(
    val confTable: List<SoundConfig>
)
