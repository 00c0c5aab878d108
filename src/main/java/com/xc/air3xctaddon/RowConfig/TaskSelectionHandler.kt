/*
 * Applies a saved Task chosen for a row. The task's type and data are copied into the row's
 * Compose states, and the Telegram fields are derived from the task type. Safe-landing settings
 * are taken from the task only for message-style tasks and are reset to defaults otherwise. The
 * resulting values are emitted through onUpdate as a copy of config; the states are assigned first
 * because the copy reads them back.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.sound.VolumeType

/**
 * Handler for task selection
 */
class TaskSelectionHandler(
    private val onUpdate: (EventConfig) -> Unit,
    private val config: EventConfig,
    private val taskTypeState: MutableState<String>,
    private val taskDataState: MutableState<String>,
    private val telegramChatIdState: MutableState<String>,
    private val telegramGroupNameState: MutableState<String>,
    private val safeLandingEnabledState: MutableState<Boolean>,
    private val safeLandingDoNotSendTimeoutState: MutableState<Int>,
    private val safeLandingSoundFileState: MutableState<String>,
    private val safeLandingVolumeTypeState: MutableState<VolumeType>,
    private val safeLandingVolumePercentageState: MutableState<Int>,
    private val safeLandingPlayCountState: MutableState<Int>,
    private val safeLandingReminderTimeoutState: MutableState<Int>
) : (Task) -> Unit {
    override fun invoke(appTask: Task) {
        taskTypeState.value = appTask.taskType
        // The chat id state gets taskData only for the three Telegram task types and is blanked
        // otherwise, while the group name state always takes taskName, even for non-Telegram
        // tasks.
        taskDataState.value = appTask.taskData
        (if ((appTask.taskType == "SendTelegramPosition") || (appTask.taskType == "SendTelegramMessage") || (appTask.taskType == "SendMessageAndPositionSafeLanding")) appTask.taskData else "").also { telegramChatIdState.value = it }
        appTask.taskName.also { telegramGroupNameState.value = it }
        // Set SafeLanding fields for SendTelegramMessage and SendMessageAndPositionSafeLanding tasks
        val isSafeLandingTask = appTask.taskType == "SendTelegramMessage" || appTask.taskType == "SendMessageAndPositionSafeLanding"
        // Only SendTelegramMessage and SendMessageAndPositionSafeLanding carry safe-landing
        // settings; SendTelegramPosition sets the chat id above but still falls back to the
        // defaults 60, empty sound, SYSTEM, 100, 1 and 30.
        safeLandingEnabledState.value = if (isSafeLandingTask) appTask.safeLandingEnabled else false
        safeLandingDoNotSendTimeoutState.value = if (isSafeLandingTask) appTask.safeLandingDoNotSendTimeout else 60
        (if (isSafeLandingTask) appTask.safeLandingSoundFile else "").also { safeLandingSoundFileState.value = it }
        // valueOf needs the stored name to match a VolumeType constant exactly, else it throws
        // IllegalArgumentException before any config is emitted.
        safeLandingVolumeTypeState.value = if (isSafeLandingTask) VolumeType.valueOf(appTask.safeLandingVolumeType) else VolumeType.SYSTEM
        safeLandingVolumePercentageState.value = if (isSafeLandingTask) appTask.safeLandingVolumePercentage else 100
        safeLandingPlayCountState.value = if (isSafeLandingTask) appTask.safeLandingPlayCount else 1
        safeLandingReminderTimeoutState.value = if (isSafeLandingTask) appTask.safeLandingReminderTimeout else 30
        // Playback fields are fixed at SYSTEM, 100 percent and a play count of 5, and
        // launchInBackground comes straight from the task rather than being forced true as in the
        // presets.
        val updatedConfig = config.copy(
            taskType = taskTypeState.value,
            taskData = taskDataState.value,
            volumeType = VolumeType.SYSTEM,
            volumePercentage = 100,
            playCount = 5,
            telegramChatId = telegramChatIdState.value,
            telegramGroupName = telegramGroupNameState.value,
            launchInBackground = appTask.launchInBackground,
            safeLandingEnabled = safeLandingEnabledState.value,
            safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeoutState.value,
            safeLandingSoundFile = safeLandingSoundFileState.value,
            safeLandingVolumeType = safeLandingVolumeTypeState.value.name,
            safeLandingVolumePercentage = safeLandingVolumePercentageState.value,
            safeLandingPlayCount = safeLandingPlayCountState.value,
            safeLandingReminderTimeout = safeLandingReminderTimeoutState.value
        )
        onUpdate(updatedConfig)
        android.util.Log.d("ConfigRow", "Selected task: ${appTask.taskType}, name: ${appTask.taskName}, launchInBackground=${appTask.launchInBackground}, safeLandingEnabled=${safeLandingEnabledState.value}")
    }
}
