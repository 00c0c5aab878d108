package com.xc.air3xctaddon.sound

// Suspending body run by MelodyGenerator.playDescendingMelodySync.
internal class MelodyGeneratorPlayDescendingMelodySync1(
    private val generator: MelodyGenerator,
) {
    /**
     * Only delegates to playDescendingMelody and adds no state or error handling.
     */
    suspend operator fun invoke() {
        generator.playDescending()
    }
}
