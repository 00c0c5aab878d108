package com.xc.air3xctaddon.instantlift.audio

/**
 * Body of the coroutine started by the mixer: runs the mixer loop.
 */
internal class AudioMixerStartBlock(private val mixer: AudioMixer) {
    /**
     * Suspends until the mixer loop returns.
     */
    suspend fun invokeSuspend() {
        mixer.runMixerLoop()
    }
}
