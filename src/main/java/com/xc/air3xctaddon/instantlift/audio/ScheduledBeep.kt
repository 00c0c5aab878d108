package com.xc.air3xctaddon.instantlift.audio

/**
 * Internal class to track scheduled beeps per track.
 */
data class ScheduledBeep(
    val waveform: ShortArray,
    val startSample: Long,
    val trackName: String,
    val beepInfo: BeepInfo  // Beep info for logging and timing correlation
)
