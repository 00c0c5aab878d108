/*
 * Lays out the task settings screen as one column: status cards, a picker button, the picked app,
 * a launch-in-background checkbox and a start button. Every value it shows comes from MutableState
 * holders owned by the caller, and it writes back directly only to showAppPicker and
 * launchInBackground. The start button passes selectedTask, launchInBackground and
 * selectionHandler to CapturedAction, so the caller's state drives both what is shown and what a
 * click does.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.CallbackContainer
import com.xc.air3xctaddon.CapturedAction

@Composable
fun SettingsContent(
    paddingValues: PaddingValues,
    tasks: List<SelectedApp>,
    selectionHandler: CallbackContainer.RowContent,
    canQueryPackages: MutableState<Boolean>,
    showAppPicker: MutableState<Boolean>,
    selectedTask: MutableState<SelectedApp?>,
    launchInBackground: MutableState<Boolean>
) {
    // The outer paddingValues and a further fixed 16dp are both applied, and the children are
    // spaced 16dp apart.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // This card shows whenever canQueryPackages is false, whether or not tasks is empty.
        if (!canQueryPackages.value) {
            // The two warning cards never show together, because this one needs canQueryPackages
            // false and the next needs it true. With an empty list and no query permission, only
            // the load error appears.
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f)
            ) {
                Text(
                    text = stringResource(R.string.tasks_load_error),
                    modifier = Modifier.padding(8.dp),
                    color = MaterialTheme.colors.onSurface
                )
            }
        }
        // This card needs both an empty list and canQueryPackages set to true.
        if (tasks.isEmpty() && canQueryPackages.value) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f)
            ) {
                Text(
                    text = stringResource(R.string.please_set_ror_tasks_first),
                    modifier = Modifier.padding(8.dp),
                    color = MaterialTheme.colors.onSurface
                )
            }
        }
        // Task Selection Button
        Button(
            onClick = { showAppPicker.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = tasks.isNotEmpty(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = Color.White,
                disabledBackgroundColor = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
            )
        ) {
            // The button is disabled while tasks is empty, so it cannot open the picker onto an
            // empty list. When enabled, it only sets showAppPicker to true.
            Text(stringResource(R.string.select_bot))
        }
        // Selected Task Info
        selectedTask.value?.let { app ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.secondary.copy(alpha = 0.1f)
            ) {
                // Renders as "Label (pkg.name)" and vanishes as soon as selectedTask becomes null.
                Text(
                    text = "${app.label} (${(app.packageName)})",
                    modifier = Modifier.padding(8.dp),
                    color = MaterialTheme.colors.onSurface
                )
            }
        }
        // Launch Option Checkbox
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // remember has no key, so the action keeps writing into the launchInBackground holder
            // from the first composition, even if a different holder is passed later. Kind 0
            // stores the new Boolean as it arrives.
            Checkbox(
                checked = launchInBackground.value,
                onCheckedChange = remember { SettingsStateUpdateAction<Boolean>(0, launchInBackground) },
                colors = CheckboxDefaults.colors(
                    checkedColor = MaterialTheme.colors.primary,
                    uncheckedColor = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The label has no click handler, so only the checkbox itself toggles the value.
            Text(
                text = stringResource(R.string.launch_downloader_silently),
                style = MaterialTheme.typography.body1
            )
        }
        // Action button for the selected app
        Button(
            onClick = remember(selectionHandler) {
                // Keyed on selectionHandler only, so a new action is built when the handler
                // changes, but not when the selectedTask or launchInBackground holders are
                // replaced.
                CapturedAction(selectedTask, selectionHandler, launchInBackground, 3) as () -> Unit
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = selectedTask.value != null,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.secondary,
                contentColor = Color.White,
                disabledBackgroundColor = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
            )
        ) {
            // enabled is recomputed from selectedTask at each recomposition, so the button stays
            // disabled until an app is selected.
            Text(stringResource(R.string.start_download))
        }
    }
}
