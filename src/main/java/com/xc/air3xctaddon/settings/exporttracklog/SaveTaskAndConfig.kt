/*
 * Records an export task for the selected server and user, then updates the screen. It inserts a
 * Task row through the task DAO, makes sure a matching event config exists, and only then switches
 * to the main dispatcher to call showSelectedLabel with the processing and result flags. The steps
 * run strictly in that order within the caller's coroutine.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveTaskAndConfig(
    context: Context,
    activity: ExportTracklogActivity,
    selectedServer: MutableState<String>,
    selectedUser: MutableState<String>,
    serverName: String,
    exportTracklogServerMap: Map<String, String>,
    isProcessing: MutableState<Boolean>,
    operationResult: MutableState<Boolean>
) {
    val dao = AppDatabase.getDatabase(context).taskDao()
    // 1. Create the task
    val task = Task(
        0,
        "ExportTracklog",
        selectedServer.value,
        selectedUser.value,
        true
    )
    // If this insert throws, neither the event config check nor the label update runs.
    dao.insertTask(task)
    Log.d("ExportTracklogConfig", "Created new task for server: ${selectedServer.value}, user: ${selectedUser.value}")
    // 2. Ensure event config exists
    ensureExportTracklogEventConfig(selectedServer.value, selectedUser.value, context)
    // 3. Continue on the main dispatcher
    withContext(Dispatchers.Main) {
        // Reached only after the insert and the config check have both returned.
        showSelectedLabel(context, serverName, exportTracklogServerMap, isProcessing, operationResult, selectedServer)
    }
}
