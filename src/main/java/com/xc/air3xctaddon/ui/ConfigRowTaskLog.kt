/*
 * Writes debug logs for a task list state: one line with the task count, then one line per task
 * with its id, type, data, name and background flag.
 */
package com.xc.air3xctaddon.ui

import android.util.Log
import androidx.compose.runtime.State
import com.xc.air3xctaddon.database.Task

fun logConfigRowTasks(launchAppTasks: State<List<Task>>) {
    Log.d("ConfigRow", "launchAppTasks updated: ${launchAppTasks.value.size} tasks")
    launchAppTasks.value.forEach { task ->
        Log.d("ConfigRow", "Task: id=${task.id}, type=${task.taskType}, data=${task.taskData}, name=${task.taskName}, background=${task.launchInBackground}")
    }
}
