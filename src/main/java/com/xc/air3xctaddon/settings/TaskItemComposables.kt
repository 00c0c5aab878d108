/*
 * Composable building blocks for the settings screens: a one-line text input dialog, a card row
 * for a stored task, and a confirm dialog. They sit in the companion object, so callers reach them
 * through the class name. Apart from the text field's own state, they keep no state. Results leave
 * only through the callbacks, so the caller decides when a dialog is hidden.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Task

/** Composables of the settings screens. */
class TaskItemComposables {
    companion object {
        /** Asks for one line of text, e.g. the pilot name; onResetAndDelete receives it. */
        @Composable
        fun TextInputDialog(
            taskType: String,
            message: String,
            hostNameOrIp: String,
            onResetAndDelete: (Any?) -> Unit,
            onDismiss: () -> Unit
        ) {
            // remember has no key, so hostNameOrIp only seeds the field on first composition; if
            // the parameter changes later, the typed text is not reset.
            val text = remember { mutableStateOf(hostNameOrIp) }
            // Back presses and taps outside call onDismiss; the OK button only hands over the text
            // and does not close the dialog itself.
            AlertDialog(
                onDismissRequest = onDismiss,
                title = { Text(taskType) },
                text = {
                    Column {
                        Text(message)
                        OutlinedTextField(value = text.value, onValueChange = { text.value = it }, singleLine = true)
                    }
                },
                confirmButton = { Button(onClick = { onResetAndDelete(text.value) }) { Text(stringResource(android.R.string.ok)) } },
                dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } }
            )
        }

        /** One stored task: its name and type, with edit and delete buttons. */
        @Composable
        fun TaskItem(task: Task, onDelete: () -> Any?, onEdit: () -> Unit) {
            // The card spans the full width so the buttons line up at the right edge.
            Card(modifier = Modifier.fillMaxWidth(), elevation = 2.dp) {
                Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the text column all the width the two icon buttons leave
                    // free.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(task.taskName, style = MaterialTheme.typography.subtitle1)
                        Text(stringResource(R.string.task_type_format, task.taskType), style = MaterialTheme.typography.body2)
                    }
                    IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, stringResource(R.string.edit_button_label)) }
                    // The wrapping lambda discards onDelete's return value, since onClick takes ()
                    // -> Unit.
                    IconButton(onClick = { onDelete() }) { DeleteIconContent.INSTANCE.invoke(currentComposer, 0) }
                }
            }
        }

        /** A message about [taskName] with a confirm button (onConfirm) and a cancel button. */
        @Composable
        fun TaskInfoDialog(title: String, message: String, taskName: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
            // The message and taskName appear on separate lines, and the confirm button uses the
            // edit label.
            AlertDialog(
                onDismissRequest = onDismiss,
                title = { Text(title) },
                text = { Text(message + "\n" + taskName) },
                confirmButton = { Button(onClick = onConfirm) { Text(stringResource(R.string.edit_button_label)) } },
                dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } }
            )
        }
    }
}
