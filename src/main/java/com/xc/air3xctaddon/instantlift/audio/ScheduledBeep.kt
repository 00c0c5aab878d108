package com.xc.air3xctaddon.instantlift.audio

/**
 * A beep queued in the AudioMixer; startSample is an absolute index on its playback timeline.
 */
data class ScheduledBeep(
    val waveform: ShortArray,
    val startSample: Long,
    val trackName: String,
    val beepInfo: BeepInfo  // Beep info for logging and timing correlation
)
