/*
 * Shows the apps as a lazy list capped at 400 dp tall, handing the list, selected-app state and
 * dialog flag to addTaskItemContent to build the rows.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Height-limited list of launchable apps shown in the app picker dialog
@Composable
fun AppListColumn(
    apps: List<SelectedApp>,
    selectedApp: MutableState<SelectedApp?>,
    showDialog: MutableState<Boolean>
) {
    val appsList = apps
    val onSelectState = selectedApp
    val dialogVisible = showDialog
    // The cap keeps a long list scrollable inside the dialog.
    val modifier = Modifier.heightIn(max = 400.dp)
    LazyColumn(
        modifier = modifier,
        content = { addTaskItemContent(appsList, onSelectState, dialogVisible) }
    )
}
