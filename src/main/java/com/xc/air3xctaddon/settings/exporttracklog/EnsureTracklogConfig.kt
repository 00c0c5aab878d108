/*
 * Finds or creates an ExportTracklog task and then its LANDING event config, both matched on the
 * current server and username, and after both steps clears the status label on the main thread.
 * Each lookup scans every row in memory and matches exact values. If the username changes from "a"
 * to "b", no row matches "b", so a new task and config are added and the rows for "a" stay.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Makes sure an ExportTracklog task and its LANDING event config exist for the current server
 * and username, then clears the status label.
 */
class EnsureTracklogConfig(private val context: Context, private val activity: ExportTracklogActivity, private val serverState: MutableState<String>, private val usernameState: MutableState<String>, private val statusMessage: MutableState<String?>) {
    suspend fun run() {
        val db = AppDatabase.getDatabase(context)
        // Loads all tasks and keeps the first match, so with duplicates only the earliest returned
        // row counts. Example: server "s" and username "a" match only a row with taskData "s" and
        // taskName "a".
        val task = db.taskDao().getTasks().find {
            it.taskType == "ExportTracklog" &&
                it.taskData == serverState.value &&
                it.taskName == usernameState.value
        }
        if (task != null) {
            if (task.taskName != usernameState.value) {
                val updatedTask = task.copy(taskName = usernameState.value)
                // Write the renamed task inside a Room transaction
                db.taskDao().updateTask(updatedTask)
                Log.d("ExportTracklogConfig", "Updated task name to ${usernameState.value}")
            }
        } else {
            // New tasks are created to run in the background.
            db.taskDao().insertTask(
                Task(
                    taskType = "ExportTracklog",
                    taskData = serverState.value,
                    taskName = usernameState.value,
                    launchInBackground = true
                )
            )
            Log.d("ExportTracklogConfig", "Recreated task for ${serverState.value}/${usernameState.value}")
        }

        // The username is matched against the telegramGroupName field, and the server against
        // taskData.
        val config = db.eventConfigDao().getAll().find {
            it.event == "LANDING" &&
                it.taskType == "ExportTracklog" &&
                it.taskData == serverState.value &&
                it.telegramGroupName == usernameState.value
        }
        if (config != null) {
            if (config.telegramGroupName != usernameState.value) {
                val updatedConfig = config.copy(telegramGroupName = usernameState.value)
                db.eventConfigDao().update(updatedConfig)
                Log.d("ExportTracklogConfig", "Updated EventConfig username to ${usernameState.value}")
            }
        } else {
            // Creation of the config is left to ensureExportTracklogEventConfig, with the same data and username.
            ensureExportTracklogEventConfig(
                serverState.value,
                usernameState.value,
                context
            )
            Log.d("ExportTracklogConfig", "Recreated EventConfig for ${serverState.value}/${usernameState.value}")
        }

        // Switches to Main so the Compose state is written on the UI thread. The database work
        // above runs on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            showClearedMessage(context, statusMessage)
        }
    }
}
