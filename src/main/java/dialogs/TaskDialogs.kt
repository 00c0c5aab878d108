package dialogs

import android.content.Intent
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.EditTaskActivity
import com.xc.air3xctaddon.settings.telegram.TelegramDialogs

/** The settings screen's task dialogs. */
object TaskDialogs {
    /**
     * Edits a stored task: a launch-app task in EditTaskActivity (then onConfirm closes this), a
     * Telegram task in its configuration dialog; another task shows its name and type.
     */
    @Composable
    fun TaskDialog(task: Task, onDismiss: () -> Any, onConfirm: () -> Any) {
        val context = LocalContext.current
        when (task.taskType) {
            "LaunchApp" -> LaunchedEffect(task) {
                context.startActivity(
                    Intent(context, EditTaskActivity::class.java).putExtra("edit_task_id", task.id)
                        .putExtra("edit_task_type", task.taskType).putExtra("edit_task_data", task.taskData)
                        .putExtra("edit_task_name", task.taskName).putExtra("edit_launch_in_background", task.launchInBackground)
                )
                onConfirm()
            }
            "SendTelegramMessage" -> TelegramDialogs.SendTelegramMessageConfigDialog(task, onDismiss) { onConfirm() }
            "SendTelegramPosition" -> TelegramDialogs.SendTelegramPositionConfigDialog(task, onDismiss) { onConfirm() }
            "SendMessageAndPosition" -> TelegramDialogs.SendMessageAndPositionConfigDialog(task, onDismiss) { onConfirm() }
            else -> AlertDialog(
                onDismissRequest = { onDismiss() },
                title = { Text(task.taskName) },
                text = { Text(task.taskType) },
                confirmButton = { TextButton(onClick = { onDismiss() }) { Text(stringResource(android.R.string.ok)) } }
            )
        }
    }
}

/** The settings screen's Telegram task dialog: the same editing as TaskDialogs.TaskDialog. */
@Composable
fun TelegramAlertDialog(task: Task, onTaskUpdated: () -> Any, onDismiss: () -> Any) =
    TaskDialogs.TaskDialog(task, onDismiss, onTaskUpdated)
