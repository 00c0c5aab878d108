/*
 * Loads every task from the DAO and returns the first whose id equals taskId, else null.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task

private suspend fun findTelegramTask(database: AppDatabase, taskId: Int?): Task? {
    return database.taskDao().getTasks().find { it.id == taskId }
}
