package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.ui.PagerDragListener
import com.xc.air3xctaddon.ui.SelectIndexAction

/** The configs of one group on the main screen, with the buttons to add a config and edit the list. */
object RowConfigComposable {
    /** Row height that a drag must cover to move a row by one place. */
    private val rowHeight = 56.dp

    /**
     * Lists [configs] (the group's, in position order) as [ConfigRow]s. Every change is stored
     * through [viewModel] and announced to the background service with UPDATE_EVENTS. In edit mode
     * each row shows its trash button and a handle that moves it up or down.
     */
    @Composable
    fun Render(group: String, configs: List<EventConfig>, viewModel: MainViewModel, scope: ColumnScope) = with(scope) {
        val context = LocalContext.current
        remember { ConfigRowInitializer(context).initialize() }
        val events = viewModel.events.collectAsState()
        val tasks = remember { AppDatabase.getDatabase(context).taskDao().observeTasks() }.collectAsState(emptyList())
        LaunchedEffect(tasks.value) { TaskLogger(tasks).log() }
        val editMode = remember { mutableStateOf(false) }
        val showAddDialog = remember { mutableStateOf(false) }
        val selectedIndex = remember { mutableStateOf<Int?>(null) }
        val dragOffset = remember { mutableStateOf(0f) }
        val category = remember(group) { mutableStateOf<String?>(group) }
        val rowHeightPx = with(LocalDensity.current) { rowHeight.toPx() }
        val onUpdate: (EventConfig) -> Unit = { config ->
            viewModel.updateEventConfig(config)
            sendUpdateEvents(context)
        }
        val onDelete: (EventConfig) -> Unit = { config ->
            viewModel.deleteEventConfig(config)
            sendUpdateEvents(context)
        }
        if (configs.isEmpty()) {
            Text(stringResource(R.string.no_configs_in_group), modifier = Modifier.padding(top = 16.dp))
        }
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            itemsIndexed(configs, key = { _, config -> config.eventId }) { index, config ->
                val dragListener = PagerDragListener(rowHeightPx, index, configs, viewModel, dragOffset, selectedIndex, category)
                val dragModifier = Modifier.pointerInput(config.eventId, index, configs) {
                    DragGestureHandler(SelectIndexAction(index, selectedIndex)::invoke, { dragOffset.value = 0f }, dragListener, index).run(this)
                }
                ConfigRow(config, events.value, tasks.value, onUpdate, onDelete, editMode.value, dragModifier)
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = DialogVisibilitySetter(2, showAddDialog), modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.add_config))
            }
            Button(onClick = { editMode.value = !editMode.value }, modifier = Modifier.weight(1f)) {
                Text(stringResource(if (editMode.value) R.string.edit_mode_done else R.string.edit_mode))
            }
        }
        if (showAddDialog.value) AddConfigDialog(group, viewModel, showAddDialog)
    }

    /** Picks the XCTrack event of a new config of [group]; with no event picked, nothing is added. */
    @Composable
    private fun AddConfigDialog(group: String, viewModel: MainViewModel, open: MutableState<Boolean>) {
        val context = LocalContext.current
        val events = viewModel.events.collectAsState()
        val picked = remember { mutableStateOf("") }
        val selectEvent = stringResource(R.string.select_event)
        AlertDialog(
            onDismissRequest = DialogVisibilitySetter(0, open),
            title = { Text(stringResource(R.string.new_config)) },
            text = {
                Column {
                    EventSelector(picked.value.ifEmpty { selectEvent }, events.value, { picked.value = it }, Modifier.fillMaxWidth())
                }
            },
            confirmButton = {
                Button(onClick = {
                    if (picked.value.isEmpty()) {
                        Toast.makeText(context, R.string.select_event_first, Toast.LENGTH_SHORT).show()
                    } else {
                        viewModel.addConfig(picked.value, group)
                        sendUpdateEvents(context)
                        open.value = false
                    }
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = { TextButton(onClick = DialogVisibilitySetter(0, open)) { Text(stringResource(android.R.string.cancel)) } }
        )
    }

    /** Tells LogMonitorService to load the configs again. */
    fun sendUpdateEvents(context: Context) {
        context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS").setPackage(context.packageName))
    }
}
