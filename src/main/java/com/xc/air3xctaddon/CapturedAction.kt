/*
 * Packs three untyped captured values and an integer kind into one ActionCallback, and invoke
 * casts those values according to the kind to run one of several UI actions. These actions are
 * stopping sound for a "Sound" task, storing an IMU static-position or movement capture, passing
 * on the selected app, stopping playback and closing the sound dialog, or applying a chosen sound
 * file. Callers must supply values in the order and types their kind expects, or the casts throw
 * ClassCastException.
 */
package com.xc.air3xctaddon

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel
import com.xc.air3xctaddon.instantlift.calibration.IMU.MovementTestData
import com.xc.air3xctaddon.instantlift.calibration.IMU.StaticPositionData
import com.xc.air3xctaddon.settings.SafeLandingReporting.MediaPlaybackHelper
import com.xc.air3xctaddon.settings.SelectedApp

// Shared callback body for several UI actions; `kind` selects which captured values are used.
class CapturedAction(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : CallbackContainer.ActionCallback {
    /**
     * Stores fileName as first and the callback as second, swapping their parameter order, and
     * fixes kind at 5, which only the else branch handles.
     */
    constructor(
        onSoundFileChanged: CallbackContainer.ValueCallback,
        fileName: String,
        soundMenuExpanded: MutableState<Boolean>
    ) : this(fileName, onSoundFileChanged, soundMenuExpanded, 5)

    override fun invoke(): Any {
        // Kinds 0 to 4 are matched explicitly, and any other value, including 5, runs the
        // sound-file selection. Every branch returns Unit.
        return when (this.kind) {
            0 -> {
                val taskType = first as String
                val taskData = second as String
                val onStopSound = third as CallbackContainer.ActionCallback
                // Any other task type makes this a no-op.
                if (taskType == "Sound") {
                    Log.d("ControlButtons", "Main stop button clicked for sound: $taskData")
                    onStopSound()
                }
                Unit
            }

            1 -> {
                val viewModel = first as IMUCalibrationViewModel
                val position = second as IMUCalibrationViewModel.DevicePosition
                val data = third as StaticPositionData

                // Replace any earlier capture for the same position
                viewModel.capturedPositions.removeAll { it.position == position }
                // After removeAll, this leaves exactly one capture for this position.
                viewModel.capturedPositions.add(data)
                viewModel.pendingPosition = null
                // Runs after the list change and pending reset, so the recalculation sees the new
                // capture.
                viewModel.updateCompletionState()
                viewModel.advanceStep()
                Unit
            }

            2 -> {
                val viewModel = first as IMUCalibrationViewModel
                val testType = second as IMUCalibrationViewModel.MovementTestType
                val data = third as MovementTestData

                // Replace any earlier capture for the same test type
                viewModel.capturedMovements.removeAll { it.testType == testType }
                // The same replace-then-add order as kind 1 keeps one entry per test type.
                viewModel.capturedMovements.add(data)
                viewModel.pendingMovement = null
                viewModel.updateCompletionState()
                viewModel.advanceStep()
                Unit
            }

            3 -> {
                val selectedApp = first as MutableState<SelectedApp?>
                val onTaskAddedOrUpdated = second as CallbackContainer.RowContent
                val launchInBackground = third as MutableState<Boolean>
                // With no app selected, the callback is not called at all.
                selectedApp.value?.let { app ->
                    onTaskAddedOrUpdated(app.packageName, app.appName, launchInBackground.value)
                }
                Unit
            }

            4 -> {
                val currentMediaPlayer = first as MutableState<MediaPlayer?>
                val isPlaying = second as MutableState<Boolean>
                val showSoundConfigDialog = third as MutableState<Boolean>
                MediaPlaybackHelper.stopSound(currentMediaPlayer, isPlaying)
                // The dialog closes only after stopSound returns.
                showSoundConfigDialog.value = false
                Unit
            }

            else -> {
                // The casts follow the swapped storage order from the secondary constructor, so
                // first holds the name.
                val onSoundFileChanged = second as CallbackContainer.ValueCallback
                val fileName = first as String
                val soundMenuExpanded = third as MutableState<Boolean>
                onSoundFileChanged(fileName)
                // The menu collapses only after the callback has received the new file name.
                soundMenuExpanded.value = false
                Log.d("SoundConfigDialog", "Selected sound file: $fileName")
                Unit
            }
        }
    }
}
