/*
 * Renders one task's card body: its name, then a caption summarising safe-landing settings. The
 * name takes the primary colour when this task is the selected one. The caption is filled only
 * when safe landing is enabled for the task.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Task

@Composable
fun TaskItemContent(task: Task, selectedTask: Task?) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Selection is matched by id, not by object identity. A null selectedTask highlights
        // nothing.
        Text(
            text = task.taskName,
            style = MaterialTheme.typography.subtitle1,
            color = if (selectedTask?.id == task.id) {
                MaterialTheme.colors.primary
            } else {
                MaterialTheme.colors.onSurface
            }
        )
        Spacer(modifier = Modifier.height(4.dp))
        // A disabled task still renders this Text with an empty string, so the 4 dp spacer above
        // it stays.
        Text(
            text = if (task.safeLandingEnabled) {
                // The do-not-send timeout is passed as a format argument to the string resource.
                stringResource(R.string.safe_landing_settings_enabled) +
                "\n" + stringResource(R.string.add_task_safe_landing_not_send_timeout, task.safeLandingDoNotSendTimeout)
            } else {
                ""
            },
            style = MaterialTheme.typography.caption,
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f)
        )
    }
}
