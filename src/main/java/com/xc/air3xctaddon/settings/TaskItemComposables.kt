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
            val text = remember { mutableStateOf(hostNameOrIp) }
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
    }
}
