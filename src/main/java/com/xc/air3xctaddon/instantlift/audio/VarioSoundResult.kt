/*
 * Holds one vario processing outcome; all zeros when vario sound is off or processing fails.
 */
package com.xc.air3xctaddon.instantlift.audio

data class VarioSoundResult(
    val initialSmoothedVSpeed: Float,
    val shouldPlayVario: Boolean,
    val followingSmoothedVSpeed: Float,
    val processingTimeMs: Float,
    val averagingReadings: List<Any> = emptyList(),
    val weakLiftStatus: String?
)
