/*
 * Builds a Task from the given fields and saves it through the task DAO, then waits 100 ms and
 * logs every stored task.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.Intent
import android.util.Log
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import kotlinx.coroutines.delay

/**
 * This suspends, so it must run in a coroutine. The id comes from the intent's "edit_task_id"
 * extra and is 0 when that extra is absent.
 */
suspend fun saveTaskAndLog(
    context: Context,
    intent: Intent,
    taskType: String,
    taskData: String,
    taskName: String,
    launchInBackground: Boolean
) {
    val db = AppDatabase.getDatabase(context.applicationContext)
    val task = Task(
        id = intent.getIntExtra("edit_task_id", 0),
        taskType = taskType,
        taskData = taskData,
        taskName = taskName,
        launchInBackground = launchInBackground
    )
    Log.d(
        "SettingsActivity",
        "Inserting/Updating Task: id=${task.id}, type=${task.taskType}, " +
        "data=${task.taskData}, name=${task.taskName}, launchInBackground=${task.launchInBackground}"
    )
    db.taskDao().insertTask(task)
    // delay suspends without blocking the thread; the read below happens at least 100 ms after
    // insertTask returns.
    delay(100)
    val tasks = db.taskDao().getTasks()
    Log.d(
        "SettingsActivity",
        "Sync tasks after insert/update: ${tasks.map { "id=${it.id}, type=${it.taskType}, data=${it.taskData}, launchInBackground=${it.launchInBackground}" }}"
    )
}
