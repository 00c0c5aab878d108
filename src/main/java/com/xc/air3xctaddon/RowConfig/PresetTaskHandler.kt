/*
 * Turns a fixed preset slot into a full task configuration for one row. Invoking it picks a task
 * type by presetIndex, resets the Compose states that mirror the row's task, Telegram and
 * safe-landing fields, then hands onUpdate a copy of config built from those values. The states
 * are written before the copy is built because the copy reads most fields back from them, so the
 * UI and the emitted config agree. Each preset clears task data and the Telegram fields and
 * disables safe landing. Each preset also forces system volume at 100 percent and sets
 * launchInBackground to true.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.VolumeType

/**
 * Handler for preset task selection
 */
class PresetTaskHandler(
    private val onUpdate: (EventConfig) -> Unit,
    private val config: EventConfig,
    private val taskTypeState: MutableState<String>,
    private val taskDataState: MutableState<String>,
    private val telegramGroupNameState: MutableState<String>,
    private val telegramChatIdState: MutableState<String>,
    private val safeLandingEnabledState: MutableState<Boolean>,
    private val safeLandingDoNotSendTimeoutState: MutableState<Int>,
    private val safeLandingSoundFileState: MutableState<String>,
    private val safeLandingVolumeTypeState: MutableState<VolumeType>,
    private val safeLandingVolumePercentageState: MutableState<Int>,
    private val safeLandingPlayCountState: MutableState<Int>,
    private val safeLandingReminderTimeoutState: MutableState<Int>,
    private val presetIndex: Int
) : () -> Unit {
    /**
     * The result depends only on config and presetIndex, which are fixed at construction, because
     * every state is overwritten before it is read back; repeated invocations emit the same
     * config.
     */
    override fun invoke() {
        // Slots 0 to 3 map to named presets; every other index, including negatives or values past
        // 3, falls through to the weak-lift toggle, so an out-of-range index never throws.
        when (presetIndex) {
            0 -> { // Zello PTT
                taskTypeState.value = "ZELLO_PTT"
                // Blank task data and Telegram fields clear anything left by a previously selected
                // app or Telegram task; the config below uses null for the Telegram fields, while
                // the states keep empty strings.
                taskDataState.value = ""
                telegramGroupNameState.value = ""
                telegramChatIdState.value = ""
                // Safe landing is switched off, but its timeout, sound, volume and reminder states
                // are still reset so the row shows default values rather than those of the
                // previous task.
                safeLandingEnabledState.value = false
                safeLandingDoNotSendTimeoutState.value = 60
                safeLandingSoundFileState.value = ""
                safeLandingVolumeTypeState.value = VolumeType.SYSTEM
                safeLandingVolumePercentageState.value = 100
                // This preset sets the safe-landing play count to 5, whereas the other four
                // presets use 1; the value flows into safeLandingPlayCount below.
                safeLandingPlayCountState.value = 5
                safeLandingReminderTimeoutState.value = 30

                // Most fields come back from the states just assigned, so this preset yields
                // taskType ZELLO_PTT, empty taskData and safeLandingPlayCount 5, while volumeType,
                // volumePercentage and playCount are fixed at SYSTEM, 100 and 1 regardless of the
                // states.
                val updatedConfig = config.copy(
                    taskType = taskTypeState.value,
                    taskData = taskDataState.value,
                    volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100,
                    playCount = 1,
                    telegramChatId = null,
                    telegramGroupName = null,
                    launchInBackground = true,
                    safeLandingEnabled = safeLandingEnabledState.value,
                    safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeoutState.value,
                    safeLandingSoundFile = safeLandingSoundFileState.value,
                    safeLandingVolumeType = safeLandingVolumeTypeState.value.name,
                    safeLandingVolumePercentage = safeLandingVolumePercentageState.value,
                    safeLandingPlayCount = safeLandingPlayCountState.value,
                    safeLandingReminderTimeout = safeLandingReminderTimeoutState.value
                )
                // onUpdate receives a new EventConfig; fields not named in copy, such as the
                // event, keep their values from config.
                onUpdate(updatedConfig)
                android.util.Log.d("ConfigRow", "Selected task: ZELLO_PTT")
            }
            1 -> { // Start Vario
                // Same reset as the first preset except the safe-landing play count, which is 1
                // here and in all later branches.
                taskTypeState.value = "START_INSTANT_VARIO"
                taskDataState.value = ""
                telegramGroupNameState.value = ""
                telegramChatIdState.value = ""
                safeLandingEnabledState.value = false
                safeLandingDoNotSendTimeoutState.value = 60
                safeLandingSoundFileState.value = ""
                safeLandingVolumeTypeState.value = VolumeType.SYSTEM
                safeLandingVolumePercentageState.value = 100
                safeLandingPlayCountState.value = 1
                safeLandingReminderTimeoutState.value = 30

                val updatedConfig = config.copy(
                    taskType = taskTypeState.value,
                    taskData = taskDataState.value,
                    volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100,
                    playCount = 1,
                    telegramChatId = null,
                    telegramGroupName = null,
                    launchInBackground = true,
                    safeLandingEnabled = safeLandingEnabledState.value,
                    safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeoutState.value,
                    safeLandingSoundFile = safeLandingSoundFileState.value,
                    safeLandingVolumeType = safeLandingVolumeTypeState.value.name,
                    safeLandingVolumePercentage = safeLandingVolumePercentageState.value,
                    safeLandingPlayCount = safeLandingPlayCountState.value,
                    safeLandingReminderTimeout = safeLandingReminderTimeoutState.value
                )
                onUpdate(updatedConfig)
                android.util.Log.d("ConfigRow", "Selected task: START_INSTANT_VARIO")
            }
            2 -> { // Stop Vario
                taskTypeState.value = "STOP_INSTANT_VARIO"
                taskDataState.value = ""
                telegramGroupNameState.value = ""
                telegramChatIdState.value = ""
                safeLandingEnabledState.value = false
                safeLandingDoNotSendTimeoutState.value = 60
                safeLandingSoundFileState.value = ""
                safeLandingVolumeTypeState.value = VolumeType.SYSTEM
                safeLandingVolumePercentageState.value = 100
                safeLandingPlayCountState.value = 1
                safeLandingReminderTimeoutState.value = 30

                // Unlike the other branches, this copy writes the safe-landing fields as literals
                // instead of reading the states; they match the values just assigned, and the
                // string SYSTEM equals VolumeType.SYSTEM.name.
                val updatedConfig = config.copy(
                    taskType = taskTypeState.value,
                    taskData = taskDataState.value,
                    volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100,
                    playCount = 1,
                    telegramChatId = null,
                    telegramGroupName = null,
                    launchInBackground = true,
                    safeLandingEnabled = false,
                    safeLandingDoNotSendTimeout = 60,
                    safeLandingSoundFile = "",
                    safeLandingVolumeType = "SYSTEM",
                    safeLandingVolumePercentage = 100,
                    safeLandingPlayCount = 1,
                    safeLandingReminderTimeout = 30
                )
                onUpdate(updatedConfig)
                android.util.Log.d("ConfigRow", "Selected task: STOP_INSTANT_VARIO")
            }
            3 -> { // Toggle Instant Vario
                // Selects a single toggle task type; the reset and copy that follow are identical
                // to the start preset apart from the type string.
                taskTypeState.value = "START_STOP_INSTANT_VARIO_TOGGLE"
                taskDataState.value = ""
                telegramGroupNameState.value = ""
                telegramChatIdState.value = ""
                safeLandingEnabledState.value = false
                safeLandingDoNotSendTimeoutState.value = 60
                safeLandingSoundFileState.value = ""
                safeLandingVolumeTypeState.value = VolumeType.SYSTEM
                safeLandingVolumePercentageState.value = 100
                safeLandingPlayCountState.value = 1
                safeLandingReminderTimeoutState.value = 30

                val updatedConfig = config.copy(
                    taskType = taskTypeState.value,
                    taskData = taskDataState.value,
                    volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100,
                    playCount = 1,
                    telegramChatId = null,
                    telegramGroupName = null,
                    launchInBackground = true,
                    safeLandingEnabled = safeLandingEnabledState.value,
                    safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeoutState.value,
                    safeLandingSoundFile = safeLandingSoundFileState.value,
                    safeLandingVolumeType = safeLandingVolumeTypeState.value.name,
                    safeLandingVolumePercentage = safeLandingVolumePercentageState.value,
                    safeLandingPlayCount = safeLandingPlayCountState.value,
                    safeLandingReminderTimeout = safeLandingReminderTimeoutState.value
                )
                onUpdate(updatedConfig)
                android.util.Log.d("ConfigRow", "Selected task: START_STOP_INSTANT_VARIO_TOGGLE")
            }
            else -> { // Toggle Weaklift
                // Reached for presetIndex 4 and for any other value outside 0 to 3, so for example
                // 7 or -1 both produce TOGGLE_WEAKLIFT.
                taskTypeState.value = "TOGGLE_WEAKLIFT"
                taskDataState.value = ""
                telegramGroupNameState.value = ""
                telegramChatIdState.value = ""
                safeLandingEnabledState.value = false
                safeLandingDoNotSendTimeoutState.value = 60
                safeLandingSoundFileState.value = ""
                safeLandingVolumeTypeState.value = VolumeType.SYSTEM
                safeLandingVolumePercentageState.value = 100
                safeLandingPlayCountState.value = 1
                safeLandingReminderTimeoutState.value = 30

                val updatedConfig = config.copy(
                    taskType = taskTypeState.value,
                    taskData = taskDataState.value,
                    volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100,
                    playCount = 1,
                    telegramChatId = null,
                    telegramGroupName = null,
                    launchInBackground = true,
                    safeLandingEnabled = safeLandingEnabledState.value,
                    safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeoutState.value,
                    safeLandingSoundFile = safeLandingSoundFileState.value,
                    safeLandingVolumeType = safeLandingVolumeTypeState.value.name,
                    safeLandingVolumePercentage = safeLandingVolumePercentageState.value,
                    safeLandingPlayCount = safeLandingPlayCountState.value,
                    safeLandingReminderTimeout = safeLandingReminderTimeoutState.value
                )
                // As in every branch, the log follows onUpdate, so the message is written only
                // after the callback returns without throwing.
                onUpdate(updatedConfig)
                android.util.Log.d("ConfigRow", "Selected task: TOGGLE_WEAKLIFT")
            }
        }
    }
}
