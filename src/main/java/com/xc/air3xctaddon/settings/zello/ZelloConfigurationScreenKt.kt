/*
 * Builds the Zello settings screen in Compose: it reads flags from a preferences DataStore, keeps
 * UI flags in remembered MutableState objects, and hands those same objects to helper functions
 * that both read and write them. Keyed LaunchedEffects re-run helpers when a watched flag or
 * preference value changes, so a helper that flips one flag can restart another effect. A single
 * showToastComposable state picks which popup, if any, is drawn, and every dismiss path resets it
 * to ZelloComposableHolder.instance. The small functions at the end wrap flag writes and build
 * centred popups sized from the screen width.
 */
package com.xc.air3xctaddon.settings.zello

import android.app.Application
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.Job
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder

@Composable
fun ZelloConfigurationScreen() {
	
	// Every preference-writing helper below receives this same store reference, so reads and
	// writes all go through it.
	val dataStore = DataStoreHolder.getDataStore()
	
	// Keys are rebuilt on each recomposition, but Preferences keys compare by name, so the rebuilt
	// keys still match the stored entries.
	val zelloEnabledKey = booleanPreferencesKey("enable_zello")
	val keyTimeout = intPreferencesKey("timeout_second_stroke")
	val keyTimeoutActive = booleanPreferencesKey("enable_timeout")
	val keyToggleEvent = stringPreferencesKey("zello_toggle_event")
	val keyTimeoutEvent = stringPreferencesKey("zello_timeout_event")
	val keyEnableTimeoutTrigger = booleanPreferencesKey("enable_timeout_trigger")
	val keyEnableToggleSound = booleanPreferencesKey("enable_toggle_sound_trigger")
	val keyControlSounds = booleanPreferencesKey("play_zello_sounds")
	
	// Starts from emptyPreferences, so a lookup such as prefsState.value[keyTimeout] gives null
	// until the store emits. Effects keyed on prefsState.value run again on each new emission.
	val prefsState = dataStore.data.collectAsState(initial = emptyPreferences())
	
	val coroutineScope = rememberCoroutineScope()
	val context = LocalContext.current
	
	val app = context.applicationContext as Application
	
	// 2) Ask Compose for whatever is this composable's ViewModelStoreOwner
	//    (it will, by default, be the Activity or Fragment you put this composable in)
	val storeOwner = LocalViewModelStoreOwner.current
		?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
	
	// 3) Pull in our MainViewModel, bound to that storeOwner (the owner's default factory builds it
	//    from the Application, as ViewModelFactory variant 0 does):
	val mainViewModel: MainViewModel = viewModel(
		viewModelStoreOwner = storeOwner
	)
	
	// remember keeps getDatabase to one call while this screen stays in composition, not one per
	// recomposition.
	val database = remember { AppDatabase.getDatabase(context) }
	
	// These MutableState objects are shared by reference with the helpers: a helper that writes
	// .value triggers recomposition here and restarts any effect keyed on that value.
	var hasSetStateOnce   = remember { mutableStateOf(false) }
	val batteryOptimizationOn = remember { mutableStateOf(false) }
	val isInitialized = remember { mutableStateOf(false) }
	var checkBatteryOptimization = remember { mutableStateOf(false) }
	var timeoutTrigger = remember { mutableStateOf(false) }
	var toggleISOActive = remember { mutableStateOf(false) }
	val shouldUpdateTimeoutSwitch = remember { mutableStateOf(false) }
	var shouldUpdateSoundSwitch = remember { mutableStateOf(false) }
	
	// Shows "20" until thresholdSync copies the stored timeout into this text.
	val timeOutTextState = remember { mutableStateOf("20") }
	val showSnackbar = remember { mutableStateOf(false) }
	val isBusy = remember { mutableStateOf(false) }
	// Starting at ZelloComposableHolder.instance means the popup when-branch draws nothing on
	// first composition.
	val showToastComposable = remember { mutableStateOf<ZelloComposableBase>(ZelloComposableHolder.instance) }
	val showVolumePopup = remember { mutableStateOf(false) }
	val errorMessage = remember { mutableStateOf<Job?>(null) }
	val toastMessage = remember { mutableStateOf<Job?>(null) }
	val hasError = remember { mutableStateOf(false) }
	
	
	// The activity-result callback gets the same shared states, so a returning settings activity
	// can update the battery, busy and popup flags directly.
	rememberLauncherForActivityResult(
		ActivityResultContracts.StartActivityForResult(),
		BatteryOptimizationLauncher(
			coroutineScope,
			context,
			batteryOptimizationOn,
			isBusy,
			checkBatteryOptimization,
			dataStore,
			zelloEnabledKey,
			showToastComposable,
			showVolumePopup
		)
	)
	
	
	// The Unit key makes this run once each time the screen enters composition.
	androidx.compose.runtime.LaunchedEffect(Unit) {
		checkSystemState(
			context,
			hasSetStateOnce,
			batteryOptimizationOn,
			isInitialized
		)
	}
	
	// Re-runs when checkSystemState flips isInitialized and on every preference emission,
	// including the first real one after the empty initial value.
	androidx.compose.runtime.LaunchedEffect(
		isInitialized.value, prefsState.value)
	{
		initializeUiState(
			zelloEnabledKey,
			keyControlSounds,
			keyTimeoutActive,
			keyEnableTimeoutTrigger,
			keyEnableToggleSound,
			keyTimeout,
			coroutineScope,
			context,
			isInitialized,
			prefsState,
			checkBatteryOptimization,
			timeoutTrigger,
			toggleISOActive,
			shouldUpdateTimeoutSwitch,
			shouldUpdateSoundSwitch,
			timeOutTextState,
			hasSetStateOnce,
			dataStore,
			showToastComposable,
			showVolumePopup,
			batteryOptimizationOn
		)
	}
	// Keyed on timeoutTrigger's current Boolean. A change from false to true cancels any running
	// pass and starts a new one; this also runs once on entry.
	androidx.compose.runtime.LaunchedEffect(
		readTimeoutFlag(timeoutTrigger))
	{
		onPlaySoundsChanged(
			coroutineScope,
			isBusy,
			checkBatteryOptimization,
			timeoutTrigger,
			dataStore,
			keyToggleEvent,
			keyControlSounds,
			shouldUpdateSoundSwitch
		)
	}
	
	// Same pattern, keyed on toggleISOActive's Boolean value.
	androidx.compose.runtime.LaunchedEffect(
		readTriggerFlag(toggleISOActive)
	)  {
		onTimeoutChanged(
			coroutineScope,
			isBusy,
			checkBatteryOptimization,
			toggleISOActive,
			dataStore,
			keyTimeoutActive,
			keyEnableTimeoutTrigger,
			shouldUpdateTimeoutSwitch
		)
	}
	
	
	// Restarts only when the value actually changes. Setting an already-true flag to true, as
	// applySetting may do, does not re-run soundTriggerChanged.
	androidx.compose.runtime.LaunchedEffect(shouldUpdateSoundSwitch.value)
	{
		soundTriggerChanged(
			coroutineScope,
			isBusy,
			shouldUpdateSoundSwitch,
			dataStore,
			keyEnableToggleSound,
			keyToggleEvent,
			mainViewModel,
			context,
			checkBatteryOptimization,
			showToastComposable,
			showVolumePopup
		)
	}
	
	androidx.compose.runtime.LaunchedEffect(shouldUpdateTimeoutSwitch.value)
	{
		timeoutTriggerChanged(
			coroutineScope,
			isBusy,
			shouldUpdateTimeoutSwitch,
			dataStore,
			keyEnableTimeoutTrigger,
			keyTimeoutEvent,
			mainViewModel,
			context,
			checkBatteryOptimization,
			showToastComposable,
			showVolumePopup
		)
	}
	
	// The key is the stored Int, or null before the first emission or when no timeout is saved.
	androidx.compose.runtime.LaunchedEffect(prefsState.value[keyTimeout]) {
		thresholdSync(keyTimeout, prefsState, timeOutTextState, hasError)
	}
	
	// React to every change of showToastComposable (the watcher keys its own effect on it):
	toastStateWatcher(coroutineScope, showToastComposable, showVolumePopup, errorMessage)
	
	// In every popup branch, dismissing sets showVolumePopup to false and resets the holder, which
	// brings this when back to the no-op branch.
	when (val popup = showToastComposable.value) {
		
		is ZelloComposableHolder -> { /* no-op */ }
		
		is RegularToast -> {
			showMessagePopup(
				message = popup.message,
				actionCallback = {
					showVolumePopup.value = false
					showToastComposable.value = ZelloComposableHolder.instance
				}
			)
		}
		
		is WarningToast -> {
			showMessagePopup(
				message = popup.message,
				actionCallback = {
					showVolumePopup.value = false
					showToastComposable.value = ZelloComposableHolder.instance
				}
			)
		}
		
		is VolumeChangeDialog -> {
			// Pass the message plus a callback to “take action”
			ShowSingleButtonMessage(
				message = popup.message,
				onDismiss = {
					showVolumePopup.value = false
					showToastComposable.value = ZelloComposableHolder.instance
				},
				// Enables the Zello volume change and hides the message.
				onAction = ZelloSettingsAction(1, context, showVolumePopup, showToastComposable)
			)
		}
		
		is BatteryDialog -> {
			// The confirm button opens Zello's app settings (battery optimisation); cancel hides.
			ShowDoubleButtonMessage(
				message = popup.message,
				onOk = ZelloSettingsAction(0, context, showVolumePopup, showToastComposable),
				onDismiss = {
					showVolumePopup.value = false
					showToastComposable.value = ZelloComposableHolder.instance
				}
			)
		}
	}
	
	
	// ZelloConfigurationContent returns a composable taking the Scaffold padding, and it is
	// invoked right here with that padding.
	Scaffold(
		topBar = {
			TopAppBar(title = { Text("Zello") })
		},
		content = { padding -> ZelloConfigurationContent(
			checkBatteryOptimization,
			context,
			coroutineScope,
			hasSetStateOnce,
			showToastComposable,
			showVolumePopup,
			batteryOptimizationOn,
			dataStore,
			mainViewModel,
			database,
			zelloEnabledKey,
			keyControlSounds,
			keyTimeoutActive,
			keyEnableTimeoutTrigger,
			keyEnableToggleSound,
			keyToggleEvent,
			keyTimeoutEvent,
			timeoutTrigger,
			toggleISOActive,
			shouldUpdateTimeoutSwitch,
			shouldUpdateSoundSwitch,
			isBusy,
			timeOutTextState,
			hasError,
			toastMessage,
			keyTimeout
		).invoke(padding) }
	)
}


/**
 * Puts the message in a popup with no onDismissRequest, so only actionCallback, reached through
 * the card's button, clears it.
 */
@Composable
fun showMessagePopup(
	message: String,
	actionCallback: () -> Unit,
) {
	// 1) Figure out screen width in dp
	val configuration = LocalConfiguration.current
	val screenWidthDp = configuration.screenWidthDp.dp
	// For example, a 400 dp wide screen gives 40 dp, passed on as the card's second width value.
	val popupWidthDp = screenWidthDp * 0.1f // 10% of the screen width
	
	// 2) Anchor the popup at center, then nudge it up 100 px
	
	Popup(
		alignment = Alignment.Center,
		offset    = IntOffset(x = 0, y = -100)
	) {
		// SingleButtonCard returns a composable lambda, and the trailing () calls it inside the
		// Popup.
		SingleButtonCard(
			screenWidthDp.value,
			popupWidthDp.value,
			message,
			actionCallback
		)()
	}
}

/**
 * Reading .value during composition subscribes the caller, which is why the effect keys above go
 * through these readers.
 */
fun readTimeoutFlag(state: MutableState<Boolean>): Boolean = state.value
fun readTriggerFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * A plain write. Any effect keyed on this state's value restarts on the next composition if the
 * value differs.
 */
fun markChanged(state: MutableState<Boolean>, value: Boolean) {
	state.value = value
}

fun setToggleTriggerFlag(state: MutableState<Boolean>, value: Boolean) {
	state.value = value
}

fun setTimeoutTriggerFlag(state: MutableState<Boolean>, value: Boolean) {
	state.value = value
}

fun applySetting(
	shouldUpdateSoundSwitch: MutableState<Boolean>,
	playZelloSounds: MutableState<Boolean>,
	disableServiceOnBatteryOptimization: MutableState<Boolean>,
	toggleISOActive: MutableState<Boolean>,
	timeoutTrigger: MutableState<Boolean>,
	stateType: String,
	value: Boolean
) {
	// Runs before the dispatch and for every stateType, so even an unmatched string like "other"
	// still marks the sound switch as changed.
	markChanged(shouldUpdateSoundSwitch, true)
	// For example, "timeout" writes disableServiceOnBatteryOptimization, and "toggle_trigger"
	// writes toggleISOActive, which restarts the effect keyed on it.
	when (stateType) {
		"play_sounds" -> playZelloSounds.value = value
		"timeout" -> disableServiceOnBatteryOptimization.value = value
		"toggle_trigger" -> setToggleTriggerFlag(toggleISOActive, value)
		"timeout_trigger" -> setTimeoutTriggerFlag(timeoutTrigger, value)
	}
}

fun setEnabledFlag(state: MutableState<Boolean>, value: Boolean) {
	state.value = value
}

fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/** A message with one button (the card's OK) in a centred popup; onDismiss closes it from outside. */
@Composable
fun ShowSingleButtonMessage(message: String, onDismiss: () -> Unit, onAction: () -> Unit) {
	val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
	Popup(alignment = Alignment.Center, onDismissRequest = onDismiss) {
		// Uses the same 10% width rule as showMessagePopup, but keeps the card centred with no
		// offset.
		SingleButtonCard(screenWidthDp.value, screenWidthDp.value * 0.1f, message, onAction)()
	}
}

/** A message with confirm (onOk) and cancel (onDismiss) buttons in a centred popup. */
@Composable
fun ShowDoubleButtonMessage(message: String, onOk: () -> Unit, onDismiss: () -> Unit) {
	val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
	Popup(alignment = Alignment.Center, onDismissRequest = onDismiss) {
		// ConfirmCancelRow takes onDismiss before onOk, the reverse of this function's parameter
		// order.
		ConfirmCancelRow(screenWidthDp.value, screenWidthDp.value * 0.1f, onDismiss, onOk, message)()
	}
}
