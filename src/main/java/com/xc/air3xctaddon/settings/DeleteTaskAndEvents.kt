/*
 * Deletes a task along with every event config tied to it, then sends an UPDATE_EVENTS broadcast.
 * DeleteTaskAndEventsBlock is a suspend function object whose invoke forwards to the private
 * deleteTaskAndEvents. That function loads all event configs, keeps the ones that match the task
 * under rules that depend on its type, and deletes them one at a time. It then deletes the task
 * itself and sends the broadcast.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.Intent
import android.util.Log
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import kotlinx.coroutines.CoroutineScope

/** The delete button's coroutine (SettingsLaunchAction launches it): deletes [task] with its configs. */
class DeleteTaskAndEventsBlock(private val context: Context, private val task: Task) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = deleteTaskAndEvents(context, task)
}

private suspend fun deleteTaskAndEvents(context: Context, task: Task) {
    val db = AppDatabase.getDatabase(context)
    val eventConfigDao = db.eventConfigDao()
    val taskDao = db.taskDao()
    val allEventConfigs = eventConfigDao.getAll()
    // Matching depends on the task type. ExportTracklog needs equal taskData and a
    // telegramGroupName equal to the task's taskName. SafeLandingReporting and LaunchApp compare
    // only telegramGroupName with taskName. The other three named types compare only taskData. Any
    // other type matches nothing, so only the task row is removed.
    val configsToDelete = allEventConfigs.filter { eventConfig ->
        when (task.taskType) {
            "SendMessageAndPosition" -> eventConfig.taskType == "SendMessageAndPosition" && eventConfig.taskData == task.taskData
            "ExportTracklog" -> eventConfig.taskType == "ExportTracklog" && eventConfig.taskData == task.taskData && eventConfig.telegramGroupName == task.taskName
            "SendTelegramMessage" -> eventConfig.taskType == "SendTelegramMessage" && eventConfig.taskData == task.taskData
            "SafeLandingReporting" -> eventConfig.taskType == "SafeLandingReporting" && eventConfig.telegramGroupName == task.taskName
            "LaunchApp" -> eventConfig.taskType == "LaunchApp" && eventConfig.telegramGroupName == task.taskName
            "SendTelegramPosition" -> eventConfig.taskType == "SendTelegramPosition" && eventConfig.taskData == task.taskData
            else -> false
        }
    }
    Log.d(
        "SettingsScreen",
        "Found ${configsToDelete.size} EventConfigs to delete for task: id=${task.id}, type=${task.taskType}"
    )
    configsToDelete.forEach { eventConfig ->
        eventConfigDao.delete(eventConfig)
        Log.d("SettingsScreen", "Deleted EventConfig: id=${eventConfig.eventId}, event=${eventConfig.event}, taskType=${eventConfig.taskType}")
    }
    // The task is deleted only after all matching configs are gone. If any DAO call throws, the
    // broadcast below is never sent.
    taskDao.delete(task)
    Log.d("SettingsScreen", "Deleted task: id=${task.id}, type=${task.taskType}")
    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
    Log.d("SettingsScreen", "Sent UPDATE_EVENTS broadcast after task deletion")
}
