package com.xc.air3xctaddon.instantlift.audio

/**
 * Sound parameters for instant lift audio.
 */
data class SoundParameters(
    val frequency: Float,
    val cycleMs: Int,
    val duty: Int,
    val isDynamic: Boolean,
    val frequencyModulation: ModulationType?,
    val isTriplet: Boolean
)
