/*
 * Returns the first stored ExportTracklog task whose data equals taskData exactly, or null when
 * none matches.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task

suspend fun findExportTracklogTask(database: AppDatabase, taskData: String): Task? {
    return database.taskDao().getTasks().firstOrNull {
        it.taskType == "ExportTracklog" && it.taskData == taskData
    }
}
