package com.xc.air3xctaddon.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AlertDialog
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.screen.ReportCheckAction
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.EntryComparator
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.TaskSelectorMenuAction
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.settings.telegram.DistinctChatsHandler

/** The "more" menu: the screens TaskSelectorMenuAction opens (1 XCTrack events, 2 settings, 3 configuration, else about). */
private val menuScreens = listOf(
    1 to R.string.xctrack_events_title, 2 to R.string.settings_screen_title, 3 to R.string.config_screen_title, 4 to R.string.about
)

/**
 * The main screen: a top bar (a back arrow inside a group, the add button there, the "more" menu)
 * over [MainScreenContent], the group overview or the configs of the selected group. While it shows,
 * VarioService is bound (MainScreenBindService) and its state handed to the rows; the add button's
 * dialog lists the events ([PlaylistContent]) and adds a config of the picked one to the group.
 */
@Composable
fun MainScreen(viewModel: MainViewModel?, launcher: ActivityResultLauncher<Intent>?) {
    val context = LocalContext.current
    val model = viewModel ?: viewModel<MainViewModel>()
    val instantMainViewModel = viewModel<InstantMainViewModel>()
    val configs = model.configs.collectAsState()
    val availableEvents = model.events.collectAsState()
    val selectedConfigGroup = remember { mutableStateOf<String?>(null) }
    val editMode = remember { mutableStateOf(false) }
    val dragOffset = remember { mutableStateOf(0f) }
    val draggedIndex = remember { mutableStateOf<Int?>(null) }
    val isServiceBound = remember { mutableStateOf(false) }
    val showEventSelector = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    // A drag over one row's height moves the row by one place.
    val dragThreshold = with(LocalDensity.current) { 56.dp.toPx() }
    val group = selectedConfigGroup.value
    // Edit mode belongs to the group it was switched on in.
    LaunchedEffect(group) { editMode.value = false }
    DisposableEffect(Unit) {
        val connection = VarioServiceConnection(instantMainViewModel, isServiceBound)
        MainScreenBindService(context, connection).bind()
        ReportCheckAction(context, connection, isServiceBound, 5).invoke(this) as DisposableEffectResult
    }
    val displayedConfigs: List<EventConfig> = configs.value.filter { it.configGroup == group }.sortedWith(EntryComparator(0))
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (group == null) stringResource(R.string.app_name) else groupDisplayName(group)) },
                navigationIcon = if (group == null) null else {
                    { IconButton(onClick = { selectedConfigGroup.value = null }) { BackIconLambda.INSTANCE.invoke(currentComposer, 0) } }
                },
                actions = {
                    if (group != null) {
                        IconButton(onClick = { showEventSelector.value = true }) { Icon(Icons.Filled.Add, stringResource(R.string.add_config)) }
                    }
                    IconButton(onClick = { showMenu.value = true }) { MoreIconLambda.INSTANCE.invoke(currentComposer, 0) }
                    DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                        menuScreens.forEach { (action, label) ->
                            DropdownMenuItem(onClick = TaskSelectorMenuAction(context, showMenu, action)) { Text(stringResource(label)) }
                        }
                    }
                }
            )
        }
    ) { padding ->
        MainScreenContent(
            configs.value.map { it.configGroup }, ArrayList(configs.value), selectedConfigGroup, context, displayedConfigs,
            instantMainViewModel, availableEvents, model, dragThreshold, dragOffset, draggedIndex, isServiceBound, editMode
        ).invoke(padding)
    }
    if (showEventSelector.value) {
        AlertDialog(
            onDismissRequest = { showEventSelector.value = false },
            title = { Text(stringResource(R.string.select_event)) },
            text = { PlaylistContent(availableEvents, model, selectedConfigGroup, showEventSelector).invoke(currentComposer, 0) },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showEventSelector.value = false }) { Text(stringResource(android.R.string.cancel)) } }
        )
    }
}

/** The add dialog's list: the event headers and the events; a click on an event hands its name to [onEventSelected]. */
@Composable
fun StyledEventList(items: List<AppBase>, modifier: Modifier, onEventSelected: (String) -> Unit) {
    LazyColumn(modifier = modifier) {
        @Suppress("UNCHECKED_CAST")
        DistinctChatsHandler(items, onEventSelected as (Any?) -> Any)(this)
    }
}
