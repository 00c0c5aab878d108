/*
 * Builds a safe-landing Task from the chosen chat and the dialog's state values, then inserts it.
 * It then copies the alarm, sound, volume and repeat settings onto each event config whose data
 * matches the task's. After logging how many events changed, it calls onComplete. The
 * "chatId|message" data and "name - chat title" name formats are the ones loadTaskTitle and
 * updateSelectedChat split apart.
 */
package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfigDaoDefaults
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.sound.VolumeType

internal suspend fun saveSafeLandingTask(
    chat: TelegramChat,
    task: Task?,
    taskRepository: TaskDao,
    context: Context,
    onComplete: () -> Unit,
    messageState: MutableState<String>,
    nameState: MutableState<String>,
    enabledInitState: MutableState<Boolean>,
    intervalInitState: MutableState<Int>,
    soundPathInitState: MutableState<String?>,
    volumeTypeInitState: MutableState<VolumeType>,
    volumeInitState: MutableState<Int>,
    repeatInitState: MutableState<Int>,
    repeatDelayInitState: MutableState<Int>
) {
    // The first "|" separates chatId from message, so a chatId containing "|" would split wrongly
    // when read back.
    val taskData = "${chat.chatId}|${messageState.value}"
    val taskNew = Task(
        id = task?.id ?: 0,
        taskType = "SendMessageAndPositionSafeLanding",
        taskData = taskData,
        taskName = "${nameState.value.take(20)} - ${chat.title}",
        enabled = false,
        alarm = enabledInitState.value,
        alarmInterval = intervalInitState.value,
        soundPath = soundPathInitState.value,
        volumeType = volumeTypeInitState.value.name,
        volume = volumeInitState.value,
        repeatCount = repeatInitState.value,
        repeatDelay = repeatDelayInitState.value
    )
    taskRepository.insert(taskNew)
    val eventConfigDao = AppDatabase.getInstance(context).eventConfigDao()
    val eventConfigs = EventConfigDaoDefaults.getAll(eventConfigDao)
    // Propagate the new settings to every event bound to this task
    val filteredEvents = eventConfigs.filter {
        // Matching uses the freshly built taskData, so only events whose stored data equals the
        // new chatId and message string are updated.
        it.eventType == "SendMessageAndPositionSafeLanding" && it.eventData == taskData
    }
    filteredEvents.forEach { eventConfig ->
        val updatedEvent = eventConfig.copy(
            eventAlarm = enabledInitState.value,
            alarmTimeInterval = intervalInitState.value,
            eventSoundPath = soundPathInitState.value,
            eventVolumeType = volumeTypeInitState.value.name,
            eventVolume = volumeInitState.value,
            eventRepeatCount = repeatInitState.value,
            eventRepeatDelay = repeatDelayInitState.value
        )
        eventConfigDao.update(updatedEvent)
    }
    Log.d(
        "SendMessageAndPositionSafeLandingConfigDialog",
        "Updated ${filteredEvents.size} EventConfigs with new SafeLanding settings"
    )
    // Runs only after the insert and every update finish; a thrown database error skips it.
    onComplete()
}
