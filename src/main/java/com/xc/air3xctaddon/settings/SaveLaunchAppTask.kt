/*
 * Saves the launch-app task from the config screen and copies its name and background flag into
 * every event entry with the same type and data. It then makes sure a TAKEOFF entry exists through
 * `ensureLaunchAppEventConfig`. Finally it returns RESULT_OK and closes the activity. Each suspend
 * step finishes before the next, so the activity finishes only after all database work.
 */
package com.xc.air3xctaddon.settings

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao

suspend fun saveLaunchAppTask(
    taskData: String,
    isEditing: Boolean,
    taskId: Int,
    taskType: String,
    taskName: String,
    launchInBackground: Boolean,
    taskDao: TaskDao,
    context: LaunchAppConfigActivity
) {
    // A new task gets id 0. An edit reuses the incoming id, so save updates the existing
    // task.
    val task = Task(
        id = if (isEditing) taskId else 0,
        taskType = taskType,
        taskData = taskData,
        taskName = taskName,
        launchInBackground = launchInBackground
    )
    taskDao.save(task)

    // Update all EventConfig rows that use this task
    val eventConfigDao = AppDatabase.getDatabase(context).eventConfigDao()
    val allConfigs = eventConfigDao.getAll()
    // Rows are matched by the type and data just saved, so `taskData` in the copy keeps its value
    // and only the name and flag change.
    val configsToUpdate = allConfigs.filter {
        it.taskType == taskType && it.taskData == taskData
    }
    configsToUpdate.forEach { config ->
        val updated = config.copy(
            taskData = taskData,
            telegramGroupName = taskName,
            launchInBackground = launchInBackground
        )
        eventConfigDao.update(updated)
    }

    val action = if (isEditing) "updated" else "inserted"
    Log.d(
        "LaunchAppConfigActivity",
        "Task $action: id=${task.id}, type=${task.taskType}, data=${task.taskData}, name=${task.taskName}, background=$launchInBackground"
    )
    Log.d(
        "LaunchAppConfigActivity",
        "Updated ${configsToUpdate.size} EventConfigs with launchInBackground=$launchInBackground"
    )

    // This call comes after `taskDao.save`, because the helper exits without writing when it
    // cannot find the stored task.
    ensureLaunchAppEventConfig(
        context,
        taskData,
        taskName,
        launchInBackground
    )

    // Return result to calling activity
    context.setResult(Activity.RESULT_OK, Intent())
    // The caller receives an empty result Intent, so only RESULT_OK signals the save.
    context.finish()
}
