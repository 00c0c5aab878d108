package com.xc.air3xctaddon.sound

// Suspending body that runs MelodyGenerator.playDescending.
internal class MelodyGeneratorPlayDescendingMelodySync(
    private val generator: MelodyGenerator,
) {
    /**
     * Only delegates to playDescending and adds no state or error handling.
     */
    suspend operator fun invoke() {
        generator.playDescending()
    }
}
