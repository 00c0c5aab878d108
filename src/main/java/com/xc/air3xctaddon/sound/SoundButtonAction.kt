/*
 * Runs a click action after logging whether the play button (variant 0) or the stop button (any
 * other variant) was pressed for the sound file; both branches call the same action.
 */
package com.xc.air3xctaddon.sound

import android.util.Log

// variant 0 is the play button, any other value the stop button.
class SoundButtonAction(
    private val soundFile: String,
    private val action: () -> Unit,
    private val variant: Int,
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                Log.d("SoundConfigDialog", "Play button clicked for file: $soundFile")
                action()
            }
            else -> {
                Log.d("SoundConfigDialog", "Stop button clicked for file: $soundFile")
                action()
            }
        }
    }
}
