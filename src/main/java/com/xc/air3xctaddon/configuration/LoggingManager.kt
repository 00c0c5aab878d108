package com.xc.air3xctaddon.configuration

import android.content.Context
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

object LoggingManager {

    var loggingActive: Boolean = false

    fun logMessage(message: String, value: Long?) {
    }

    suspend fun checkDatabaseStatus(context: Context) {
        val db = AppDatabase.getDatabase(context)

        // Check events
        val tasks = db.taskDao().observeTasks().first()
        logMessage(
            "Events in database: ${tasks.size}",
            null
        )
        tasks.take(5).forEach { task ->
            logMessage(
                "  - '${task.name}' (${task.type})",
                null
            )
        }
        // Only the first five entries are listed, so eight tasks print five lines and "... and 3
        // more events".
        if (tasks.size > 5) {
            logMessage("  ... and ${tasks.size - 5} more events", null)
        }

        //Check Event Configs
        val eventConfigs = db.eventConfigDao().getAllEventConfigs()
        logMessage(
            "Event configurations: ${eventConfigs.size}",
            null
        )
        eventConfigs.take(5).forEach { eventConfig ->
            logMessage(
                "  - Event '${eventConfig.event}' -> ${eventConfig.taskType}('${eventConfig.taskData}')",
                null
            )
        }
        if (eventConfigs.size > 5) {
            logMessage("  ... and ${eventConfigs.size - 5} more configurations", null)
        }

        // Check tasks
        val taskTypes = db.telegramConfiguredChatDao().getTasks()
        logMessage(
            "Tasks in database: ${taskTypes.size}",
            null
        )
        taskTypes.take(5).forEach { taskType ->
            logMessage(
                "  - ${taskType.taskType}: '${taskType.taskData}'",
                null
            )
        }
        if (taskTypes.size > 5) {
            logMessage("  ... and ${taskTypes.size - 5} more tasks", null)

        }

        logMessage("✓ Database connectivity successful", null)
    }

    /**
     * Suspends until loggingActive is false, checking it at entry and after each status report,
     * about every 10 seconds. A null or idle service prints nothing but keeps the loop alive.
     */
    suspend fun startServiceStatusPolling(service: VarioService?) {
        if (!loggingActive) return  // Early exit if stopped

        delay(10000)

        while (true) {
            service?.let { varioService ->
            if(varioService.isCollecting()){
                logMessage("⏰ Periodic Status Check:", null)
                logMessage("   Detection Running: ${varioService.isCollecting()}", null)
                logMessage("   Audio Info: ${varioService.audioManager.getDiagnostics()}", null)
                logMessage("   Sensor Info: ${varioService.getDiagnostics()}", null)
            }
            }

            // Stop once logging has been turned off
            if (!loggingActive) {
                // Checked after the report, so switching off during the delay still allows one
                // more report.
                break
            }

            // Only delay if we're actually continuing
            delay(10000)
        }
    }
}
