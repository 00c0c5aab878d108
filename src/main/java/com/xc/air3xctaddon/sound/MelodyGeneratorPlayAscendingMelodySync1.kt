package com.xc.air3xctaddon.sound

// Suspending body run by MelodyGenerator.playAscendingMelodySync.
internal class MelodyGeneratorPlayAscendingMelodySync1(
    private val generator: MelodyGenerator,
) {
    /**
     * Only delegates to playAscendingMelody and adds no state or error handling.
     */
    suspend operator fun invoke() {
        generator.playAscending()
    }
}
