/*
 * Draws the settings list in a LazyColumn and up to four dialogs over it, each shown only while
 * its MutableState flag, owned by the caller, is true. The list content comes from
 * SettingsListContent. Closing and confirming are handed to SettingsDialogAction,
 * SettingsDialogCallback and DialogActionCallback objects built with the same states, so a dialog
 * disappears as soon as its flag turns false from anywhere.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.DialogActionCallback
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import com.xc.air3xctaddon.database.Task
import dialogs.TaskDialogs

/** Content of the settings screen, laid out inside the given padding. */
class SettingsScreenContent2(
    val title: String?,
    val onConfirm: () -> Unit,
    val tasks: ArrayList<Task>,
    val onItemClick: () -> Unit,
    val context: Context,
    val onDeleteClick: () -> Unit,
    val alertState: MutableState<Boolean>,
    val keysState: State<List<Any>>,
    val selectedTaskState: MutableState<Task?>,
    val taskDialogState: MutableState<Boolean>,
    val infoDialogState: MutableState<Boolean>,
    val confirmDialogState: MutableState<Boolean>
) {
    /**
     * This covers the casts of taskDialogState and selectedTaskState to MutableState<Any?> for
     * DialogActionCallback; they are unchecked because of erasure and succeed at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The Scaffold padding is applied first, then 16 dp on each side, so the side margin sits
        // inside the Scaffold insets.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = SettingsListContent(tasks, onItemClick, context, onDeleteClick, alertState, keysState, selectedTaskState, taskDialogState)
        )
        if (infoDialogState.value) {
            // A null title shows as an empty task name. onConfirm is remembered with itself as
            // key, so a new lambda from the caller builds a new callback; the dismiss action has
            // no key and is kept while the dialog stays composed.
            TaskItemComposables.TaskInfoDialog(
                title = stringResource(R.string.dialog_title_task_info),
                message = stringResource(R.string.task_info),
                taskName = title ?: "",
                onConfirm = remember(onConfirm) { SettingsDialogCallback(onConfirm, infoDialogState, 0) },
                onDismiss = remember { SettingsDialogAction(5, infoDialogState) }
            )
        }
        // The second button of the text slot opens the info dialog above (the pilot name).
        if (alertState.value) {
            // The remembered actions leave the composition when alertState turns false, so each
            // opening of the dialog builds them again.
            AlertDialog(
                onDismissRequest = remember { SettingsDialogAction(6, alertState) },
                confirmButton = ConfigScreenTopBar.alertConfirmButton,
                // RowConfigButtonLambda kind 2: a Cancel text button that closes this dialog.
                dismissButton = {
                    TextButton(
                        onClick = remember { SettingsDialogAction(9, alertState) },
                        content = { Text(stringResource(android.R.string.cancel)) }
                    )
                },
                title = ConfigScreenTopBar.alertTitle,
                text = {
                    ActionButtonsColumn(
                        context = context,
                        alertState = alertState,
                        infoDialogState = infoDialogState
                    ).invoke()
                }
            )
        }
        // This is an OK-only dialog whose title and text come from ConfigScreenTopBar.
        if (confirmDialogState.value) {
            AlertDialog(
                onDismissRequest = remember { SettingsDialogAction(7, confirmDialogState) },
                // RowConfigButtonLambda kind 3: an OK button that closes this dialog.
                confirmButton = {
                    Button(
                        onClick = remember { SettingsDialogAction(10, confirmDialogState) },
                        content = { Text(stringResource(android.R.string.ok)) }
                    )
                },
                title = ConfigScreenTopBar.confirmDialogTitle,
                text = ConfigScreenTopBar.confirmDialogText
            )
        }
        // Both conditions must hold. With the flag true but no selected task, nothing is drawn and
        // the flag stays true.
        if (taskDialogState.value) {
            selectedTaskState.value?.let { task ->
                TaskDialogs.TaskDialog(
                    task = task,
                    onDismiss = remember { DialogActionCallback(7, taskDialogState as MutableState<Any?>, selectedTaskState as MutableState<Any?>) },
                    onConfirm = remember { DialogActionCallback(8, taskDialogState as MutableState<Any?>, selectedTaskState as MutableState<Any?>) }
                )
            }
        }
    }
}
