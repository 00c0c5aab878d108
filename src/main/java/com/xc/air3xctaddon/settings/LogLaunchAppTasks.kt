/*
 * Writes one debug log line that lists the id, type, data and background flag of every task in the
 * Compose state's current list.
 */
package com.xc.air3xctaddon.settings

import android.util.Log
import androidx.compose.runtime.State
import com.xc.air3xctaddon.database.Task

private fun logLaunchAppTasks(launchAppTasks: State<List<Task>>) {
    val taskDetails = launchAppTasks.value.map {
        "id=${it.id}, taskType=${it.taskType}, taskData=${it.taskData}, launchInBackground=${it.launchInBackground}"
    }
    Log.d(
        "SettingsScreen",
        "launchAppTasks updated: $taskDetails"
    )
}
