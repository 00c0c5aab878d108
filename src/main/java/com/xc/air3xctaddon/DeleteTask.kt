/*
 * Deletes one task row through the database's settings DAO, then logs that task's id.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log

private suspend fun deleteTask(context: Context, task: Task) {
    val taskDao = AppDatabase.getDatabase(context).settingsDao()
    taskDao.deleteTask(task)
    Log.d("SettingsScreen", "Deleted task: id=${task.id}")
}
