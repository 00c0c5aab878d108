/*
 * Makes sure an ExportTracklog task has a LANDING event config. It first looks up the saved task
 * by taskData and taskName. If the task exists and no matching LANDING config is stored yet, it
 * inserts one into the "Tracklog export" group at the next free position and broadcasts
 * UPDATE_EVENTS so listeners reload. The work runs on the IO dispatcher, and every exception is
 * only logged, so callers get Unit whether or not a row was written. The task must already be
 * saved, or nothing is created.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Intent
import android.util.Log
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper function to ensure EventConfig exists for a server/group
 */
internal suspend fun ensureExportTracklogEventConfig(
    taskData: String,
    taskName: String,
    context: android.content.Context
): Unit = withContext(Dispatchers.IO) {
    try {
        Log.d("ExportTracklogConfig", "ensureExportTracklogEventConfig called for $taskData/$taskName")
        val db = com.xc.air3xctaddon.database.AppDatabase.getDatabase(context)
        val eventConfigDao = db.eventConfigDao()
        val taskDao = db.taskDao()

        // Find the task for this server/group
        val tasks = taskDao.getTasks()
        // All three fields must match, and the first matching task is used if there are
        // duplicates.
        val task = tasks.find {
            it.taskType == "ExportTracklog" &&
                    it.taskData == taskData &&
                    it.taskName == taskName
        }

        if (task == null) {
            Log.w("ExportTracklogConfig", "Task not found for $taskData/$taskName, cannot create EventConfig")
            // Nothing is inserted or broadcast here, so the task has to be saved before this is
            // called.
            return@withContext
        }

        Log.d("ExportTracklogConfig", "Task found: id=${task.id}")

        // Check if EventConfig already exists for LANDING event
        val existingConfigs = eventConfigDao.getAll()
        val existing = existingConfigs.find {
            it.event == "LANDING" &&
                    it.taskType == "ExportTracklog" &&
                    it.taskData == taskData &&
                    it.telegramGroupName == taskName
        }

        // Because of this check, repeat calls with the same taskData and taskName add no second
        // row.
        if (existing != null) {
            Log.d("ExportTracklogConfig", "EventConfig already exists for LANDING/$taskData/$taskName, ID=${existing.eventId}")
            return@withContext
        }

        // Find the next position for this group
        val allConfigs = eventConfigDao.getAll()
        val configsInGroup = allConfigs.filter { it.configGroup == "Tracklog export" }
        // Worked example: if the group holds positions 3 and 5, the result is 6. If the group is
        // empty but other configs reach position 9, the result is 10. If the table is empty, the
        // result is 0.
        val nextPosition = if (configsInGroup.isNotEmpty()) {
            configsInGroup.maxOf { it.position } + 1
        } else {
            allConfigs.maxOfOrNull { it.position }?.plus(1) ?: 0
        }

        // Create EventConfig
        val eventConfig = EventConfig(
            0,
            "LANDING",
            "ExportTracklog",
            taskData,
            VolumeType.SYSTEM,
            100,
            1,
            nextPosition,
            "",
            taskName,
            true,
            false,
            60,
            "",
            "SYSTEM",
            100,
            1,
            30,
            "Tracklog export"
        )

        // The insert happens before the broadcast, so listeners that re-read the table already see
        // the new row.
        eventConfigDao.insert(eventConfig)
        Log.d("ExportTracklogConfig", "Created EventConfig for LANDING/$taskData/$taskName at position $nextPosition")

        // Notify UI to refresh
        val broadcastIntent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
        context.sendBroadcast(broadcastIntent)
        Log.d("ExportTracklogConfig", "Sent UPDATE_EVENTS broadcast")

    } catch (e: Exception) {
        // If the broadcast throws after the insert, the row stays stored but no refresh is sent.
        Log.e("ExportTracklogConfig", "Error creating EventConfig", e)
    }
}
