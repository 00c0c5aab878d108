/*
 * Renders a task picker made of a full-width button labelled from the current task, a dropdown
 * menu of task choices, and an alert dialog that can lead to the settings screen. The expanded
 * flag goes to the button's click handler, the menu's dismiss handler and the menu content, so all
 * of them work on the same menu state. Each time the menu opens or closes, a launched effect
 * reruns with the context and two dialog flags. A derived state over those flags tells the menu
 * whether a dialog is open. Task choices reach the menu only after the instant-vario and weak-lift
 * types are filtered out.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task
import app.theme.ThemeColors

/**
 * Full-width button showing the current task; tapping it opens a dropdown menu
 * for choosing another task. A confirmation dialog can lead to the settings screen
 * to pick a task type.
 */
@Composable
fun TaskSelector(
    taskType: String,
    taskData: String,
    taskName: String,
    backGroundLaunch: Boolean?,
    launchAppTasks: List<Task>,
    onSoundDialogOpen: () -> Unit,
    onLaunchAppSelected: (Task) -> Unit,
    onZelloPttSelected: () -> Unit,
    onStartVarioSelected: () -> Unit,
    onStopVarioSelected: () -> Unit,
    onToggleVarioSelected: () -> Unit,
    onToggleWeakLiftSelected: () -> Unit,
    hasVarioService: Boolean,
    modifier: Modifier
) {
    // Whether the dropdown is shown; it is also the key of the launched effect below.
    val expanded = remember { mutableStateOf(false) }
    // Drives the alert dialog composed at the end; it is passed to the menu content too.
    val showOtherDialog = remember { mutableStateOf(false) }
    // Despite its name this holds the Android Context, used for the database lookup and for
    // starting activities.
    val scope = LocalContext.current
    val containsOtherDialog = remember { mutableStateOf(false) }
    val showAddXCTrackEventDialog = remember { mutableStateOf(false) }
    @Suppress("UNCHECKED_CAST")
    val isDialogOpen = remember {
        derivedStateOf(DialogActionCallback(0, containsOtherDialog as MutableState<Any?>, showAddXCTrackEventDialog as MutableState<Any?>)) as State<Boolean>
    }

    // Keyed on expanded.value, so the effect is cancelled and restarted every time the menu opens
    // or closes.
    LaunchedEffect(expanded.value) { TaskSelectorLaunchedEffect(scope, containsOtherDialog, showAddXCTrackEventDialog) }

    // Fetched on each recomposition; the same DAO feeds both the label's derived state and the
    // menu content.
    val eventConfigDao = AppDatabase.getDatabase(scope).eventConfigDao()
    @Suppress("UNCHECKED_CAST")
    val infoLabel = remember(taskType, taskData) {
        derivedStateOf(TaskActionCallback(taskType, eventConfigDao, taskData)) as State<EventConfig?>
    }
    // Example: given tasks typed START_INSTANT_VARIO, TOGGLE_WEAKLIFT and any other type, only the
    // third remains; the button gets an ArrayList copy and the menu gets the list itself.
    val actualVarioTasks = launchAppTasks.filter {
        // Leave out the instant-vario and weak-lift task types
        it.taskType != "START_INSTANT_VARIO" &&
                it.taskType != "STOP_INSTANT_VARIO" &&
                it.taskType != "START_STOP_INSTANT_VARIO_TOGGLE" &&
                it.taskType != "TOGGLE_WEAKLIFT"
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Button(
            onClick = remember { DialogVisibilitySetter(11, expanded) },
            modifier = Modifier.fillMaxWidth().focusable().background(color = ThemeColors.buttonBackground),
            content = { TaskButtonLabel(taskType, taskData, taskName, ArrayList(actualVarioTasks), infoLabel, backGroundLaunch)(this) }
        )
        DropdownMenu(expanded = expanded.value, onDismissRequest = remember { DialogVisibilitySetter(12, expanded) }, modifier = Modifier.fillMaxWidth(), content = {
            TaskSelectorMenuContent(onSoundDialogOpen,
            actualVarioTasks,
            expanded,
            onZelloPttSelected,
            scope,
            isDialogOpen,
            containsOtherDialog,
            showAddXCTrackEventDialog,
            hasVarioService,
            onStartVarioSelected,
            onStopVarioSelected,
            onToggleVarioSelected,
            onToggleWeakLiftSelected,
            onLaunchAppSelected,
            eventConfigDao,
            showOtherDialog)(this)
        })
    }
    // The dialog sits outside the Box and is composed only while the flag is true; confirm clears
    // it and opens settings with the task-type extra, while both dismiss paths pass the flag to
    // DialogVisibilitySetter under different codes.
    if (showOtherDialog.value) {
        AlertDialog(onDismissRequest = remember { DialogVisibilitySetter(13, showOtherDialog) },
        confirmButton = { Button(onClick = TaskSelectorMenuAction(scope, showOtherDialog, action = 0)) { RowTextContent.OkLabel(this) } },
        dismissButton = { TextButton(onClick = remember { DialogVisibilitySetter(14, showOtherDialog) }) { RowTextContent.CancelLabel(this) } },
        title = { RowConfigTextLambda.FirstText.invoke(currentComposer, 0) },
        text = { RowConfigTextLambda.SecondText.invoke(currentComposer, 0) })
    }
}
