/*
 * Hosts the settings screen in a Compose activity and defines SettingsScreen. SettingsScreen reads
 * stored tasks from the database and events from MainViewModel, keeps the dialog flags in
 * remembered state and passes all of it to SettingsScreenContent2 inside a Scaffold.
 */
package com.xc.air3xctaddon.settings

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.compat.content
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task

class SettingsActivity : ComponentActivity() {
    init {
        // The created list is not kept
        mutableStateListOf<Any>()
    }

    /**
     * Registration runs as a property initializer, so it happens while the activity is
     * constructed; AndroidX requires registerForActivityResult before the activity reaches
     * STARTED. Results go to a TaskResultCallback holding this activity.
     */
    val taskResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        TaskResultCallback(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("SettingsActivity", "onCreate called")
        // This runs before setContent, so the repository is initialized before composition, where
        // SettingsScreen reads the pilot name from it.
        SettingsRepository.initialize(applicationContext)
        setContent { SettingsScreenContent(1, this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("SettingsActivity", "onDestroy called")
    }
}

/**
 * The settings hub: the buttons to each feature's screen, the add dialog (custom XCTrack events,
 * pilot name) and the stored tasks with edit and delete. A nonzero [configIndex] opens the add
 * dialog once, then [onSelectedConfig] resets it.
 */
@Composable
fun SettingsScreen(
    onTelegramSettingsClick: () -> Unit,
    launchAppClick: () -> Unit,
    configIndex: Int,
    onSelectedConfig: () -> Unit,
    onPilotNameClick: () -> Unit
) {
    val context = LocalContext.current
    val viewModel: MainViewModel = viewModel()
    // remember keeps one Flow from observeTasks; a new Flow on each recomposition would make
    // collectAsState restart collecting. The list is empty until the first emission.
    val tasks = remember { AppDatabase.getDatabase(context).taskDao().observeTasks() }.collectAsState(emptyList())
    val events = viewModel.events.collectAsState()
    val alertState = remember { mutableStateOf(false) }
    val selectedTask = remember { mutableStateOf<Task?>(null) }
    val taskDialog = remember { mutableStateOf(false) }
    val infoDialog = remember { mutableStateOf(false) }
    val confirmDialog = remember { mutableStateOf(false) }
    // Keyed on configIndex, so this runs once per new value: going from 0 to 1 opens the add
    // dialog and calls onSelectedConfig; going back to 0 runs again but changes nothing.
    LaunchedEffect(configIndex) {
        if (configIndex != 0) {
            alertState.value = true
            onSelectedConfig()
        }
    }
    // Arguments are positional: the pilot name goes to title, onPilotNameClick to onConfirm,
    // onTelegramSettingsClick to onItemClick and launchAppClick to onDeleteClick. tasks.value is
    // copied into a new ArrayList on each recomposition.
    Scaffold(
        topBar = SettingsLambdasC.topAppBar.content(),
        content = { padding ->
            SettingsScreenContent2(
                SettingsRepository.getPilotName(), onPilotNameClick, ArrayList(tasks.value), onTelegramSettingsClick,
                context, launchAppClick, alertState, events, selectedTask, taskDialog, infoDialog, confirmDialog
            ).invoke(padding)
        }
    )
}
