/*
 * Deletes the stored ExportTracklog task and event configs that match one export config's server
 * and user, then calls sendUpdateEventsBroadcast and shows a short toast. Both lookups load every
 * row through the DAO and filter in memory, so the cost grows with the table size.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.settings.TracklogExportConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteTracklogConfigs(context: Context, config: TracklogExportConfig) {
    val database = AppDatabase.getDatabase(context)
    val taskDao = database.taskDao()
    val eventConfigDao = database.eventConfigDao()

    // Delete tasks
    val tasks = taskDao.getTasks()
    // find stops at the first match, so only one task is deleted even when several share this
    // type, server and user; here the user is matched against taskName.
    val matchingTask = tasks.find {
        it.taskType == "ExportTracklog" &&
                it.taskData == config.server &&
                it.taskName == config.user
    }
    if (matchingTask != null) {
        taskDao.deleteTask(matchingTask)
        Log.d("ExportTracklogConfig", "Deleted task for user: ${config.user}")
    }

    // Delete event configs
    val allEventConfigs = eventConfigDao.getAll()
    // Unlike the task lookup, filter keeps every match, and the user is compared with
    // telegramGroupName. An empty list deletes nothing but still logs a count of 0, broadcasts and
    // toasts.
    val matchingEventConfigs = allEventConfigs.filter {
        it.taskType == "ExportTracklog" &&
                it.taskData == config.server &&
                it.telegramGroupName == config.user
    }
    for (eventConfig in matchingEventConfigs) {
        eventConfigDao.delete(eventConfig)
        Log.d("ExportTracklogConfig", "Deleted EventConfig: id=${eventConfig.eventId}, event=${eventConfig.event}")
    }
    Log.d("ExportTracklogConfig", "Deleted ${matchingEventConfigs.size} EventConfig(s) for server: ${config.server}, user: ${config.user}")
    sendUpdateEventsBroadcast(context)
    // A Toast has to be shown from the main thread, so only this step switches dispatcher.
    withContext(Dispatchers.Main) {
        val message = context.getString(R.string.settings_tracklog_export_deleted_user)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
