/*
 * Draws the settings screen for a SettingsActivity. A non-zero kind wraps the screen in
 * AppTheme.ThemedContent and renders itself again with kind 0. The kind-0 pass keeps remembered
 * dialog flags, the config index and the task being edited. It passes click handlers and the index
 * to SettingsScreen, then draws the pilot-name or Telegram task dialog on top when their flags are
 * set. The pilot name is read from and saved to SettingsRepository.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.RowConfig.DialogActionCallback
import com.xc.air3xctaddon.database.Task
import dialogs.TelegramAlertDialog
import app.theme.AppTheme

@Composable
fun SettingsScreenContent(
    kind: Int,
    activity: SettingsActivity
) {
    // For example, kind 1 calls itself with 0 inside the theme, which skips this branch, so the
    // recursion is one level deep.
    if (kind != 0) {
        AppTheme.ThemedContent { SettingsScreenContent(0, activity) }
        return
    }
    // Main Settings Screen content
    // 1 when the main screen's task menu asked for the add dialog (extra open_task_type_dialog).
    val configIndex = remember {
        // Read once on first composition; remember has no keys, so the extra is not checked again.
        mutableStateOf(if (activity.intent.getBooleanExtra("open_task_type_dialog", false)) 1 else 0)
    }
    val showPilotNameDialog = remember { mutableStateOf(false) }
    val showMessageDialog = remember { mutableStateOf(false) }
    val showTelegramTaskDialog = remember { mutableStateOf(false) }
    val tasksState = remember { mutableStateOf<Task?>(null) }

    // Codes 0 and 1 pick the Telegram-settings and app-config branches of SettingsClickAction.
    val onTelegramClick = SettingsClickAction(0, activity)
    val onLaunchClick = SettingsClickAction(1, activity)

    // Resets the index to 0 once SettingsScreen reports a selection, so the value requested by the
    // extra is not passed again.
    val onConfigSelected: () -> Unit = remember { {
        configIndex.value = 0
    } }
    SettingsScreen(
        onTelegramSettingsClick = onTelegramClick,
        launchAppClick = onLaunchClick,
        configIndex = configIndex.value,
        onSelectedConfig = onConfigSelected,
        onPilotNameClick = remember { { showPilotNameDialog.value = true } }
    )

    if (showPilotNameDialog.value) {
        val title = stringResource(R.string.pilot_name)
        val desc = stringResource(R.string.pilot_name_hint)
        // A missing name shows as an empty field.
        val current = SettingsRepository.getPilotName() ?: ""
        // Input arrives as Any? and is cast to String; the name is saved before the dialog closes.
        val onSavePilotName: (Any?) -> Unit = remember { { name: Any? ->
            SettingsRepository.savePilotName(name as String)
            showPilotNameDialog.value = false
        } }
        val onDismissPilotName: () -> Unit = remember { {
            showPilotNameDialog.value = false
        } }
        TaskItemComposables.TextInputDialog(title, desc, current, onSavePilotName, onDismissPilotName)
    }
    // Both checks are needed: a flag set with no task shows nothing, and the null check makes the
    // !! below hold.
    if (showTelegramTaskDialog.value && tasksState.value != null) {
        val task = tasksState.value!!
        @Suppress("UNCHECKED_CAST")
        val onTaskUpdated = remember {
            // Both callbacks share the flag and task states and differ only in the code passed to
            // DialogActionCallback.
            DialogActionCallback(5, showTelegramTaskDialog as MutableState<Any?>, tasksState as MutableState<Any?>)
        }
        @Suppress("UNCHECKED_CAST")
        val onDismissTaskEdit = remember {
            DialogActionCallback(6, showTelegramTaskDialog as MutableState<Any?>, tasksState as MutableState<Any?>)
        }
        TelegramAlertDialog(task, onTaskUpdated, onDismissTaskEdit)
    }
}
