/*
 * Writes the current task list to the debug log under the ConfigRow tag. It logs the count first,
 * then one line per task with its fields. An empty list logs only the count.
 */
package com.xc.air3xctaddon.RowConfig

import android.util.Log
import androidx.compose.runtime.State
import com.xc.air3xctaddon.database.Task

class TaskLogger(private val state: State<List<Task>>) {
    fun log() {
        Log.d("ConfigRow", "launchAppTasks updated: ${state.value.size} tasks")
        state.value.forEach { task ->
            Log.d(
                "ConfigRow",
                "Task: id=${task.id}, type=${task.taskType}, data=${task.taskData}, name=${task.taskName}, background=${task.launchInBackground}",
            )
        }
    }
}
