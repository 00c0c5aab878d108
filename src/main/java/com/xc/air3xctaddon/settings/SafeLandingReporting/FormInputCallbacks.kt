package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Input callbacks of the settings screens; [mode] selects what is done with the two states
 */
class FormInputCallbacks(
    val mode: Int,
    val primaryState: MutableState<Any?>,
    val secondaryState: MutableState<Any?>
) : (Any?) -> Any {
    /**
     * Always returns Unit, except in mode 2, which returns the dispose result.
     */
    override fun invoke(input: Any?): Any {
        when (mode) {
            0 -> {
                // Phone number input: keep digits and '+', clear the error flag
                val newValue = (input as String).replace(Regex("[^0-9+]"), "")
                primaryState.value = newValue
                secondaryState.value = false
            }
            1 -> {
                // Telegram task chosen: store it and close the selection dialog
                val selectedTask = input as Task
                primaryState.value = selectedTask
                secondaryState.value = false
                Log.d("SafeLandingReportingActivity", "Selected Telegram task: ${selectedTask.taskName}")
            }
            2 -> {
                // Release the media player when the effect leaves the composition
                val scope = input as DisposableEffectScope
                // The DisposableEffect must return this result, or the release block never runs.
                return scope.onDispose {
                    (primaryState.value as? MediaPlayer)?.release()
                    // The player is cleared after release, so a released player is never used
                    // again.
                    primaryState.value = null
                    secondaryState.value = false
                }
            }
            3 -> {
                val newName = input as String
                // Blank names are neither saved nor counted, but the dialog flag is still cleared.
                if (newName.isNotBlank()) {
                    SettingsRepository.savePilotName(newName)
                    // The state must hold a Number. The increment signals that a new name was
                    // saved.
                    primaryState.value = (primaryState.value as Number).toInt() + 1
                    Log.d("SettingsActivity", "Saved pilot name: $newName")
                }
                secondaryState.value = false
            }
            4 -> {
                // Upload delay text; the numeric value is only taken when within 0..600
                val text = input as String
                primaryState.value = text
                if (text.isEmpty()) {
                    secondaryState.value = 0
                } else {
                    text.toIntOrNull()?.let { value ->
                        if (value in 0..600) {
                            secondaryState.value = value
                        }
                    }
                }
            }
            else -> {
                // Default mode stores an error message and clears the secondary flag.
                val error = input as String
                primaryState.value = error
                secondaryState.value = false
            }
        }
        return Unit
    }
}
