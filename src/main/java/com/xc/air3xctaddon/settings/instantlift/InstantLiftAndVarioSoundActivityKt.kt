/*
 * Builds the settings screen for instant lift detection and vario sound. It gets two view models
 * from the same factory class, mirrors a DataStore flag into local state, and observes the instant
 * view model's LiveData. All of this is passed to InstantLiftScreenContent2 inside a Scaffold. One
 * effect runs setupInstantLiftTasks, which receives needsPermission and may change it, while
 * another shows each view model error as a toast and then asks the view model to clear it.
 * InstantLiftInfoDialog shows the info content in an alert dialog sized from the screen's height.
 */
@file:JvmName("InstantLiftAndVarioSoundScreenKt")

package com.xc.air3xctaddon.settings.instantlift

import android.app.Application
import android.os.Build
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.ViewModelFactory
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.DetectionStatus
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.settings.SettingsRepository
import java.io.IOException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * DataStore keys for the vario trigger settings; the string is the stored key name, so changing it
 * reads a different stored value.
 */
private val enableTakeoffVarioTriggerKey =
    androidx.datastore.preferences.core.booleanPreferencesKey("enable_takeoff_vario_trigger")
private val enableLandingVarioTriggerKey =
    androidx.datastore.preferences.core.booleanPreferencesKey("enable_landing_vario_trigger")
private val takeoffVarioEventKey =
    androidx.datastore.preferences.core.stringPreferencesKey("takeoff_vario_event")
private val landingVarioEventKey =
    androidx.datastore.preferences.core.stringPreferencesKey("landing_vario_event")
private val enableToggleVarioTriggerKey =
    androidx.datastore.preferences.core.booleanPreferencesKey("enable_toggle_vario_trigger")
private val toggleVarioEventKey =
    androidx.datastore.preferences.core.stringPreferencesKey("toggle_vario_event")
private val weakliftVarioEventKey =
    androidx.datastore.preferences.core.stringPreferencesKey("weaklift_vario_event")
private val enableToggleWeakliftTriggerKey =
    androidx.datastore.preferences.core.booleanPreferencesKey("enable_toggle_weaklift_trigger")
private val toggleWeakliftEventKey =
    androidx.datastore.preferences.core.stringPreferencesKey("toggle_weaklift_event")

const val defaultIndex = 0

@Composable
fun InstantLiftAndVarioSoundScreen(
    openScreen: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val dataStore = DataStoreHolder.getDataStore()

    // Uses the nearest ViewModelStoreOwner and fails fast with error() if there is none; the
    // factory gets 0 here and 1 for the instant view model below.
    val mainViewModel: MainViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
        viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
        factory = ViewModelFactory(context.applicationContext as Application, 0)
    )
    // remember keeps one database reference across recompositions instead of calling getDatabase
    // on each one.
    val db = remember { AppDatabase.getDatabase(context) }

    // ---- Liftsounds state ----
    val hasPending = remember { mutableStateOf(false) }
    // Kept as MutableState objects rather than delegated values so the content and setup code they
    // are passed to can write them.
    val showLeaveAlert = remember { mutableStateOf(false) }
    val needsPermission = remember { mutableStateOf(false) }

    val instantViewModel: InstantMainViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
        viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
        factory = ViewModelFactory(context.applicationContext as Application, 1)
    )

    // Kept as a State object, not a delegated value, so the content reads it itself; it reports
    // CALIBRATED_READY until the LiveData emits.
    val appState = instantViewModel.appStateLive
        .observeAsState(InstantMainViewModel.AppState.CALIBRATED_READY)
    // Until the LiveData emits, the status is zeroed and its flags are false, so isRunning below
    // starts as false.
    val detectionState by instantViewModel.detectionStateLive
        .observeAsState(DetectionStatus(0f, 0L, false, false))
    val errorMessage by instantViewModel.errorMessageLive.observeAsState(initial = null)
    val serviceConnected by instantViewModel.serviceConnectedLive
        .observeAsState(initial = false)

    // ---- Liftsounds flow collectors ----
    LaunchedEffect(Unit) {
        // An IOException becomes empty preferences, so the flag reads false; any other exception
        // is rethrown and ends this effect. A missing key also gives false.
        dataStore.data
            .catch { exception ->
                if (exception is IOException) emit(emptyPreferences()) else throw exception
            }
            .map { preferences ->
                preferences[SettingsRepository.ENABLE_INSTANT_LIFT_VARIO_KEY] ?: false
            }
            .collect { pending -> hasPending.value = pending }
    }

    // Keyed on Unit, so setup runs once while the screen stays in composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        setupInstantLiftTasks(context, dataStore, db, mainViewModel, needsPermission)
    }

    val isAtLeastQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    // True only on Android 10 (Q) or newer with needsPermission set; on API 28 it stays false even
    // if needsPermission is true.
    val isPlanActive = isAtLeastQ && needsPermission.value

    // Keyed on errorMessage, so it runs again whenever the message changes; a null message does
    // nothing.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            android.widget.Toast.makeText(context, it, android.widget.Toast.LENGTH_SHORT).show()
            instantViewModel.clearErrorMessage()
        }
    }

    // A null status counts as not running.
    val isRunning = detectionState?.isRunning == true

    // The content lambda gets the Scaffold's padding and forwards it to the screen content.
    Scaffold(
        topBar = { InstantLiftComposables.topAppBar.invoke(currentComposer, 0) },
        // The enable checkbox's warning callback opens the info dialog.
        content = { paddingValues ->
            InstantLiftScreenContent2(isAtLeastQ, isPlanActive, isRunning, hasPending, scope, showLeaveAlert, context, mainViewModel, openScreen, needsPermission, appState, instantViewModel).invoke(paddingValues)
        }
    )
}

@Composable
fun InstantLiftInfoDialog(settingsActivityAction: () -> Unit) {
    val configuration = LocalConfiguration.current
    // Limits the info content to 60% of the screen height; for example, an 800 dp screen gives 480
    // dp, passed on as a raw float.
    val maxHeight = (configuration.screenHeightDp * 0.6f).dp
    // Dismissing the dialog calls settingsActivityAction. The dialog fills 90% of the width
    // because the platform default width is turned off.
    AlertDialog(
        onDismissRequest = settingsActivityAction,
        confirmButton = { InstantLiftComposables.emptyContent.invoke(currentComposer, 0) },
        modifier = Modifier.fillMaxWidth(0.9f).wrapContentHeight(),
        dismissButton = null,
        title = null,
        text = { InstantLiftInfoContent(maxHeight.value, settingsActivityAction).invoke() },
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    )
}
