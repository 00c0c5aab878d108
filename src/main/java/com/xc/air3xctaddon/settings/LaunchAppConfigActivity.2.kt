package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.Intent
import android.util.Log

import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on the IO dispatcher. It writes nothing unless a LaunchApp task with the same taskData
 * exists. Any exception is logged and swallowed, so the caller never sees a failure.
 */
suspend fun ensureLaunchAppEventConfig(context: Context, taskData: String, extraData: String, safeLandingEnabled: Boolean) {
    withContext(Dispatchers.IO) {
        try {
            val database = AppDatabase.getInstance(context)
            val eventConfigDao = database.eventConfigDao()
            val taskDao = database.taskDao()

            // Проверяем, существует ли Task с этим package name
            val tasks = taskDao.getTasks()
            val existingTask = tasks.find {
                it.taskType == "LaunchApp" && it.taskData == taskData
            }

            // An EventConfig is only created for an app that already has a matching task.
            if (existingTask == null) {
                Log.w("LaunchAppConfigActivity", "Task not found for LaunchApp/$taskData, cannot create EventConfig")
                return@withContext
            }

            // Проверяем, существует ли уже EventConfig с таким же event, taskType и taskData
            val allEventConfigs = eventConfigDao.getAllEventConfigs()
            // The match key is event, taskType and taskData only, and configGroup is ignored. If
            // several rows match, only the first is updated.
            val existingEventConfig = allEventConfigs.find {
                it.event == "TAKEOFF" && it.taskType == "LaunchApp" && it.taskData == taskData
            }

            if (existingEventConfig != null) {
                Log.d("LaunchAppConfigActivity", "EventConfig already exists for TAKEOFF/LaunchApp/$taskData, updating it")

                // Обновляем существующий EventConfig новыми значениями
                val updatedEventConfig = existingEventConfig.copy(
                    aircraftType = extraData,
                    included = safeLandingEnabled
                )

                eventConfigDao.updateEventConfig(updatedEventConfig)
                Log.d("LaunchAppConfigActivity", "Updated EventConfig ID=${existingEventConfig.eventId}")
            } else {
                // Получаем все EventConfig для определения позиции
                val eventConfigs = eventConfigDao.getAllEventConfigs()

                // Находим все EventConfig в группе "App launch"
                val appLaunchEventConfigs = eventConfigs.filter {
                    it.configGroup == "App launch"
                }

                // Вычисляем новую позицию в группе "App launch"
                val newPosition = if (appLaunchEventConfigs.isNotEmpty()) {
                    // New rows go after the last one in the group. For example, group positions 3
                    // and 5 give 6.
                    val maxPosition = appLaunchEventConfigs.maxOf { it.position }
                    maxPosition + 1
                } else {
                    // Если группа "App launch" пуста, создаем первую позицию в этой группе
                    val maxOverallPosition = eventConfigs.maxOfOrNull { it.position } ?: -1
                    maxOverallPosition + 1
                }

                // Создаем новый EventConfig
                val newEventConfig = EventConfig(
                    eventId = 0,
                    event = "TAKEOFF",
                    taskType = "LaunchApp",
                    taskData = taskData,
                    volumeType = VolumeType.SYSTEM,
                    volumePercent = 100,
                    priority = 1,
                    position = newPosition,
                    soundQueueJson = "",
                    aircraftType = extraData,
                    included = safeLandingEnabled,
                    repeatEnabled = false,
                    repeatIntervalSeconds = 60,
                    name = "",
                    audioStream = "SYSTEM",
                    priorityVolumePercent = 100,
                    priorityResumeSeconds = 1,
                    priorityFadeoutSeconds = 30,
                    configGroup = "App launch"
                )

                // Insert before broadcasting, so receivers of UPDATE_EVENTS can already read the
                // new row.
                eventConfigDao.insertEventConfig(newEventConfig)
                Log.d("LaunchAppConfigActivity", "Created EventConfig for TAKEOFF/LaunchApp/$taskData at position $newPosition")

                // Отправляем broadcast на обновление
                context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
                Log.d("LaunchAppConfigActivity", "Sent UPDATE_EVENTS broadcast")
            }
        } catch (e: Exception) {
            Log.e("LaunchAppConfigActivity", "Error creating EventConfig for LaunchApp", e)
        }
    }
}
