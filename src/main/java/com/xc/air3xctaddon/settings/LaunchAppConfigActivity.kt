package com.xc.air3xctaddon.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * Activity for configuring a launch-app task, including editing an existing one.
 */
class LaunchAppConfigActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get edit parameters from intent
        val isEditing = intent.hasExtra("edit_task_id")
        // Editing is decided by the id extra being present. Without it the id is 0, the value
        // saveLaunchAppTask also uses for a new task.
        val taskId = if (isEditing) intent.getIntExtra("edit_task_id", 0) else 0
        // Missing extras fall back to a launch-app task with empty data and name.
        val taskType = intent.getStringExtra("edit_task_type") ?: "LaunchApp"
        val taskData = intent.getStringExtra("edit_task_data") ?: ""
        val taskName = intent.getStringExtra("edit_task_name") ?: ""
        val launchInBackground = intent.getBooleanExtra("edit_launch_in_background", false)

        // kind = 1 picks this screen's content inside SettingsScreenLambda.
        setContent(
            content = SettingsScreenLambda(
                isEditing = isEditing,
                taskId = taskId,
                taskType = taskType,
                taskData = taskData,
                taskName = taskName,
                launchInBackground = launchInBackground,
                kind = 1,
                context = this
            )
        )
    }
}
