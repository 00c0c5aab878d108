/*
 * Logs the task list currently held by the State, with each task's id, type, data and background
 * flag, under SettingsScreen.
 */
package com.xc.air3xctaddon

import android.util.Log
import androidx.compose.runtime.State

private suspend fun logLaunchAppTasks(launchAppTasks: State<List<Task>>) {
    Log.d(
        "SettingsScreen",
        "launchAppTasks updated: ${launchAppTasks.value.map { "id=${it.id}, taskType=${it.taskType}, taskData=${it.taskData}, launchInBackground=${it.launchInBackground}" }}"
    )
}
