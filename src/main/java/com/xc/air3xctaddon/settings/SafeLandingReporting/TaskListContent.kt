/*
 * Shows the task picker for safe-landing reporting. With no tasks it shows an explanatory message
 * instead. Otherwise it shows a vertically scrolling column of clickable cards, one per task, each
 * drawn by TaskItemContent. The caller owns the selection state: clicks go out through
 * onTaskClick, and selectedTask comes back in to tint the matching card.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Task

@Composable
fun TaskListContent(
    tasks: List<Task>,
    onTaskClick: (Task) -> Unit,
    selectedTask: Task?
) {
    // An empty list never shows cards, only the two messages. The second message is dimmed to 60%
    // opacity.
    if (tasks.isEmpty()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.safe_landing_dialog_no_tasks),
                style = MaterialTheme.typography.body1
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.safe_landing_dialog_no_tasks_message),
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
            )
        }
    } else {
        // A plain scrolling Column composes every card at once, not lazily. rememberScrollState
        // keeps the scroll position across recompositions.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The click lambda is remembered and keyed on both the callback and the task. It is
            // rebuilt only when one of them changes, so the clickable modifier gets the same
            // instance on each recomposition.
            tasks.forEach { task ->
                val onClick = remember(onTaskClick, task) {
                    { onTaskClick(task) }
                }
                // The selected card is shown with a 10% primary tint, matched by id as in
                // TaskItemContent.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .clickable(onClick = onClick),
                    backgroundColor = if (selectedTask?.id == task.id) {
                        MaterialTheme.colors.primary.copy(alpha = 0.1f)
                    } else {
                        MaterialTheme.colors.surface
                    },
                    elevation = 2.dp
                ) {
                    // The same selectedTask is passed down, so the title colour and the card tint
                    // always agree.
                    TaskItemContent(task, selectedTask)
                }
            }
        }
    }
}
