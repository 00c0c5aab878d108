/*
 * Sets up the app on launch and runs the first-start question flow over the Compose screen.
 * onCreate initialises the data store and settings, starts LogMonitorService in the foreground,
 * registers two result launchers and sets the content; a coroutine then reads the first-run flag.
 * The MutableState fields are shared with the screen, and setting one to true is how the activity
 * raises a dialog. The order is the instant-lift offer, then askForOverlay (a dialog only when
 * overlays are not yet allowed), then continuePermissionChecks, which requests missing permissions
 * and starts app initialisation; proceedWithoutInstantLift and proceedWithoutOverlay join the same
 * path.
 */
package com.xc.air3xctaddon

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The launcher activity: the main screen, and on the first start the questions about the instant
 * lift and the overlay permission, then the remaining permissions and the device flag.
 */
class MainActivity : ComponentActivity() {
    /**
     * The lifecycle scope cancels coroutines launched here when the activity is destroyed.
     */
    val activityScope: CoroutineScope get() = lifecycleScope

    /**
     * Compose state, so any composable reading these recomposes when the activity changes them.
     */
    val showInstantLiftDialog: MutableState<Boolean> = mutableStateOf(false)
    val showOverlayPermissionDialog: MutableState<Boolean> = mutableStateOf(false)
    val showExitDialog: MutableState<Boolean> = mutableStateOf(false)
    val showInfoDialog: MutableState<Boolean> = mutableStateOf(false)
    val isInstantLiftAndVarioSoundEnabled: MutableState<Boolean> = mutableStateOf(false)
    val instantLiftState: MutableState<ActionChipInstantLiftState> =
        mutableStateOf(ActionChipInstantLiftState.NO_INSTANT_LIFT_ACTIVE)

    /**
     * Registered in onCreate, as result launchers must be registered before the activity is
     * started; its result goes to SystemAlertWindowResultCallback.
     */
    lateinit var systemAlertWindowLauncher: ActivityResultLauncher<Intent>

    /** Starts the activities that the main screen opens for a result. */
    lateinit var screenLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the coroutine below, which reads DataStoreHolder.getDataStore().
        DataStoreHolder.init(this)
        SettingsRepository.initialize(this)
        ContextCompat.startForegroundService(this, Intent(this, LogMonitorService::class.java))
        systemAlertWindowLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), SystemAlertWindowResultCallback(this)
        )
        screenLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
        setContent { MainScreenContent(this, screenLauncher, 1).invoke(currentComposer, 0) }
        activityScope.launch {
            // An absent key yields null, and null == true is false, so a fresh install counts as
            // not done.
            val firstRunDone = DataStoreHolder.getDataStore().data.first()[PreferenceKeys.FIRST_RUN_FLAG] == true
            Log.d("MainActivity", "First run completed before: $firstRunDone")
            if (firstRunDone) continuePermissionChecks() else showInstantLiftDialog.value = true
        }
    }

    suspend fun instantLiftStateUpdate(state: ActionChipInstantLiftState) {
        instantLiftState.value = state
    }

    suspend fun enableInstantLiftAndVarioSoundSetup() {
        InstantLiftAndVarioSoundSetup(this).run()
    }

    fun continueAfterInstantLiftSetup() = askForOverlay()

    fun proceedWithoutInstantLift() = askForOverlay()

    fun proceedWithoutOverlay() = continuePermissionChecks()

    private fun askForOverlay() {
        if (Settings.canDrawOverlays(this)) continuePermissionChecks() else showOverlayPermissionDialog.value = true
    }

    /** Asks for the permissions the tasks use, then initialises the app for this device. */
    fun continuePermissionChecks() {
        val wanted = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices never ask
        // for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) wanted.add(Manifest.permission.POST_NOTIFICATIONS)
        val missing = wanted.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        // The request is asynchronous; its answer arrives in onRequestPermissionsResult under code
        // 104, which that method returns on without acting.
        if (missing.isNotEmpty()) requestPermissions(missing.toTypedArray(), 104)
        // This is launched right after the request, not after the answer; the argument is true
        // only when Build.BRAND equals the AIR3device string.
        activityScope.launch { proceedWithAppInitialization(Build.BRAND == getString(R.string.AIR3device)) }
    }

    @Deprecated("Deprecated in ComponentActivity")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != 103) return
        // The sensor permissions of the instant-lift offer: enable it only when they were granted.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            activityScope.launch(block = EnableInstantLiftAndVarioSoundStep(this))
        } else {
            Log.d("MainActivity", "Sensor permissions denied")
            proceedWithoutInstantLift()
        }
    }
}
