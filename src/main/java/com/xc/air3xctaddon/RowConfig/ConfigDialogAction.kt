/*
 * Saves the sound dialog's choices into an event config, or opens and closes the add form. Each
 * constructor fixes the selector and fills the same ten fields, so a field holds different states
 * depending on which constructor built the object. The sound constructor gives selector 0, and
 * invoke() writes the chosen sound, volume and play count into a copy of the config before closing
 * the dialog. The form constructor gives selector 1, and invoke() either hides the form or fills
 * the edit states with defaults and then shows it.
 */
package com.xc.air3xctaddon.RowConfig

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.VolumeType

// Selector 0 saves the sound dialog's settings into the event config;
// otherwise it toggles the add form, resetting its fields when the form opens.
class ConfigDialogAction : () -> Unit {

    /**
     * This is 0 when built from an EventConfig and 1 when built from the form states; invoke()
     * branches on it and casts the untyped fields to match.
     */
    val selector : Int
    /**
     * This holds the (EventConfig) -> Unit callback for selector 0 or the custom server URL state
     * for selector 1.
     */
    val onUpdateOrCustomUrl : Any
    val configOrGliderType : Any
    /**
     * For selector 1 this holds showAddForm, which must contain a Boolean.
     */
    val taskType : MutableState<Any?>
    val soundFile : MutableState<Any?>
    val taskData : MutableState<Any?>
    val volumeType : MutableState<Any?>
    val volumePercentage : MutableState<Any?>
    val playCount : MutableState<Any?>
    val soundDialogOpen : MutableState<Any?>

    constructor(
        showAddForm: MutableState<Any?>,
        editUser: MutableState<Any?>,
        editPass: MutableState<Any?>,
        editGlider: MutableState<Any?>,
        editServer: MutableState<Any?>,
        editUploadDelay: MutableState<Any?>,
        editUploadDelayText: MutableState<Any?>,
        editCustomServerUrl: MutableState<Any?>,
        editGliderType: MutableState<Any?>
    ) {
        selector = 1
        this.onUpdateOrCustomUrl = editCustomServerUrl
        this.configOrGliderType = editGliderType
        this.taskType = showAddForm
        this.soundFile = editUser
        this.taskData = editPass
        this.volumeType = editGlider
        this.volumePercentage = editServer
        this.playCount = editUploadDelay
        this.soundDialogOpen = editUploadDelayText
    }

    constructor(
        onUpdate: (EventConfig) -> Unit,
        config: EventConfig,
        taskType: MutableState<Any?>,
        soundFile: MutableState<Any?>,
        taskData: MutableState<Any?>,
        volumeType: MutableState<Any?>,
        volumePercentage: MutableState<Any?>,
        playCount: MutableState<Any?>,
        soundDialogOpen: MutableState<Any?>
    ) {
        selector = 0
        this.onUpdateOrCustomUrl = onUpdate
        this.configOrGliderType = config
        this.taskType = taskType
        this.soundFile = soundFile
        this.taskData = taskData
        this.volumeType = volumeType
        this.volumePercentage = volumePercentage
        this.playCount = playCount
        this.soundDialogOpen = soundDialogOpen
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (selector) {
            0 -> {
                // taskType is set before the copy is built because the copy reads it back from the
                // state.
                taskType.value = "Sound"
                // The sound file path becomes the task data, and this must come before the copy
                // reads taskData.value. A non-String value here throws ClassCastException.
                taskData.value = soundFile.value as String
                (onUpdateOrCustomUrl as (EventConfig) -> Unit).invoke((configOrGliderType as EventConfig).copy(
                    taskType = taskType.value as String,
                    taskData = taskData.value as String,
                    volumeType = volumeType.value as VolumeType,
                    volumePercentage = volumePercentage.value as Int,
                    playCount = playCount.value as Int
                ))
                // The dialog closes only after onUpdate returns, so an exception thrown by a cast
                // above leaves it open.
                soundDialogOpen.value = false
                Log.d(
                    "ConfigRow",
                    "Sound config saved: ${(soundFile).value as String}, ${(volumeType).value}, ${(volumePercentage).value as Int}, ${(playCount).value as Int}"
                )
            }
            else -> {
                // When the form is shown it is only hidden, and the typed values are kept.
                if (taskType.value as Boolean) {
                    taskType.value = false
                } else {
                    // When the form opens, each edit state is refilled with a default, including
                    // the URL and glider type states below.
                    soundFile.value = ""
                    taskData.value = ""
                    volumeType.value = ""
                    volumePercentage.value = "dhv"
                    playCount.value = 15
                    soundDialogOpen.value = "15"
                    (onUpdateOrCustomUrl as MutableState<Any?>).value = ""
                    (configOrGliderType as MutableState<Any?>).value = 1
                    // Showing the form is the last step, so it appears with the fields already
                    // filled.
                    taskType.value = true
                }
            }
        }
    }
}
