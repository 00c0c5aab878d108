/*
 * Reads edit parameters from the launching Intent and hands them to shared Compose content that
 * shows the launch-app editor. A top-level suspend helper makes sure a TAKEOFF event entry exists
 * for a LaunchApp task, and the save flow calls it. The helper does its database work on the IO
 * dispatcher. It creates the entry only when a matching Task row is already stored. It updates an
 * existing entry in place or appends a new one at the end of the "App launch" group, then
 * broadcasts a refresh.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Activity for configuring a launch-app task, including editing an existing one.
 */
class LaunchAppConfigActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get edit parameters from intent
        val isEditing = intent.hasExtra("edit_task_id")
        // Without the extra, id 0 marks a new task; `getIntExtra` also yields 0 if the extra
        // exists but is not an Int.
        val taskId = if (isEditing) intent.getIntExtra("edit_task_id", 0) else 0
        val taskType = intent.getStringExtra("edit_task_type") ?: "LaunchApp"
        val taskData = intent.getStringExtra("edit_task_data") ?: ""
        val taskName = intent.getStringExtra("edit_task_name") ?: ""
        val launchInBackground = intent.getBooleanExtra("edit_launch_in_background", false)

        // Variant 1 picks this screen's themed content inside SettingsScreenLambda.
        val content = SettingsScreenLambda(this, isEditing, taskData, taskName, launchInBackground, taskId, taskType, 1)
        // The prepared composable is invoked with the current composer and a changed-flags value
        // of 0.
        setContent { content.invoke(currentComposer, 0) }
    }
}

/**
 * Links a LaunchApp task to the TAKEOFF event. `extraData` is stored as `telegramGroupName` and
 * `safeLandingEnabled` as `launchInBackground` in both branches.
 */
suspend fun ensureLaunchAppEventConfig(context: Context, taskData: String, extraData: String, safeLandingEnabled: Boolean) {
    withContext(Dispatchers.IO) {
        try {
            val database = AppDatabase.getDatabase(context)
            val eventConfigDao = database.eventConfigDao()
            val taskDao = database.taskDao()

            // Проверяем, существует ли Task с этим package name
            val tasks = taskDao.getTasks()
            val existingTask = tasks.find {
                it.taskType == "LaunchApp" && it.taskData == taskData
            }

            if (existingTask == null) {
                Log.w("LaunchAppConfigActivity", "Task not found for LaunchApp/$taskData, cannot create EventConfig")
                // Returns only from the withContext block, so nothing is written and no broadcast
                // is sent.
                return@withContext
            }

            // Проверяем, существует ли уже EventConfig с таким же event, taskType и taskData
            val allEventConfigs = eventConfigDao.getAll()
            // Matches on event, type and data only, so at most one existing entry is updated even
            // if duplicates exist.
            val existingEventConfig = allEventConfigs.find {
                it.event == "TAKEOFF" && it.taskType == "LaunchApp" && it.taskData == taskData
            }

            if (existingEventConfig != null) {
                Log.d("LaunchAppConfigActivity", "EventConfig already exists for TAKEOFF/LaunchApp/$taskData, updating it")

                // Обновляем существующий EventConfig новыми значениями
                val updatedEventConfig = existingEventConfig.copy(
                    telegramGroupName = extraData,
                    launchInBackground = safeLandingEnabled
                )

                // The update path sends no UPDATE_EVENTS broadcast; only a new insert triggers
                // one.
                eventConfigDao.update(updatedEventConfig)
                Log.d("LaunchAppConfigActivity", "Updated EventConfig ID=${existingEventConfig.eventId}")
            } else {
                // Получаем все EventConfig для определения позиции
                val eventConfigs = eventConfigDao.getAll()

                // Находим все EventConfig в группе "App launch"
                val appLaunchEventConfigs = eventConfigs.filter {
                    it.configGroup == "App launch"
                }

                // Вычисляем новую позицию в группе "App launch"
                val newPosition = if (appLaunchEventConfigs.isNotEmpty()) {
                    // With group positions 3 and 7, the new entry gets position 8.
                    val maxPosition = appLaunchEventConfigs.maxOf { it.position }
                    maxPosition + 1
                } else {
                    // Если группа "App launch" пуста, создаем первую позицию в этой группе
                    val maxOverallPosition = eventConfigs.maxOfOrNull { it.position } ?: -1
                    // With an empty group and an overall maximum of 5, the entry gets 6; an empty
                    // table gives -1 + 1 = 0.
                    maxOverallPosition + 1
                }

                // Создаем новый EventConfig
                val newEventConfig = EventConfig(
                    eventId = 0,
                    event = "TAKEOFF",
                    taskType = "LaunchApp",
                    taskData = taskData,
                    volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100,
                    playCount = 1,
                    position = newPosition,
                    telegramChatId = "",
                    telegramGroupName = extraData,
                    launchInBackground = safeLandingEnabled,
                    safeLandingEnabled = false,
                    safeLandingDoNotSendTimeout = 60,
                    safeLandingSoundFile = "",
                    safeLandingVolumeType = "SYSTEM",
                    safeLandingVolumePercentage = 100,
                    safeLandingPlayCount = 1,
                    safeLandingReminderTimeout = 30,
                    configGroup = "App launch"
                )

                // `eventId` 0 is passed for the new row, and its final id comes from the DAO.
                eventConfigDao.insert(newEventConfig)
                Log.d("LaunchAppConfigActivity", "Created EventConfig for TAKEOFF/LaunchApp/$taskData at position $newPosition")

                // Отправляем broadcast на обновление
                context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
                Log.d("LaunchAppConfigActivity", "Sent UPDATE_EVENTS broadcast")
            }
        } catch (e: Exception) {
            // Every exception is logged and swallowed, so the caller proceeds as if the save
            // succeeded.
            Log.e("LaunchAppConfigActivity", "Error creating EventConfig for LaunchApp", e)
        }
    }
}
