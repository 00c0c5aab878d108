package com.xc.air3xctaddon.sound

// Suspending body that runs MelodyGenerator.playAscending.
internal class MelodyGeneratorPlayAscendingMelodySync(
    private val generator: MelodyGenerator,
) {
    /**
     * Only delegates to playAscending and adds no state or error handling.
     */
    suspend operator fun invoke() {
        generator.playAscending()
    }
}
