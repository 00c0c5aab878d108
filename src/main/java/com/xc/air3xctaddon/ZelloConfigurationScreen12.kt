/*
 * Runs when the Zello configuration screen loads: it checks whether the package "com.loudtalks" is
 * installed and exempt from battery optimization, and writes both results into the caller's
 * Compose state. If Zello is installed but restricted, it shows a warning toast. For each pending
 * auto-enable flag, it then clears the flag and launches an IO coroutine that calls
 * ZelloConfigurationScreen12_1 or ZelloConfigurationScreen12_2 with the matching DataStore key. A
 * missing package gets its own warning instead. It finishes by asking the view model to refresh
 * events.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Checks Zello's install and battery optimization state on screen load, then refreshes events
suspend fun ZelloConfigurationScreen12(
    context: Context,
    scope: CoroutineScope,
    viewModel: MainViewModel,
    isZelloInstalled: MutableState<Boolean>,
    powerManager: PowerManager,
    isZelloUnrestricted: MutableState<Boolean>,
    toastState: MutableState<ToastState?>,
    isToastVisible: MutableState<Boolean>,
    playZelloSoundsPending: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    batteryPromptKey: Preferences.Key<Boolean>,
    playZelloSoundsKey: Preferences.Key<Boolean>,
    enableTimeoutPending: MutableState<Boolean>,
    enableTimeoutKey: Preferences.Key<Boolean>
) {
    // getPackageInfo throws NameNotFoundException when the package is absent, and the catch turns
    // that into false; flags 0 requests no extra package details.
    isZelloInstalled.value = try {
        context.packageManager.getPackageInfo("com.loudtalks", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    System.currentTimeMillis()
    val zelloIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations("com.loudtalks")
    Log.d("ZelloConfigurationScreen", "Battery optimization check: isIgnoringBatteryOptimizations(com.loudtalks)=$zelloIgnoringBatteryOptimizations")
    // Unrestricted needs both the package's battery exemption and a false result from
    // ZelloConfigurationUtils.isIgnoringDoze; for example, exempt=true with isIgnoringDoze=true
    // gives false.
    isZelloUnrestricted.value = zelloIgnoringBatteryOptimizations && !ZelloConfigurationUtils.isIgnoringDoze(context)
    System.currentTimeMillis()

    if (!isZelloUnrestricted.value && isZelloInstalled.value) {
        toastState.value = ToastState.Warning(context.getString(R.string.toast_disable_battery_optimization))
        ZelloConfigurationUtils.setBooleanState(isToastVisible, true)
        Log.d("ZelloConfigurationScreen", "Set warning toast on screen load: isZelloUnrestricted=${isZelloUnrestricted.value}, isZelloInstalled=${isZelloInstalled.value}")

        // Each pending flag is reset before its coroutine is launched, so another pass over the
        // same state does not queue the write again.
        if (playZelloSoundsPending.value) {
            playZelloSoundsPending.value = false
            scope.launch(Dispatchers.IO) {
                ZelloConfigurationScreen12_1(dataStore, viewModel, context, batteryPromptKey, playZelloSoundsKey)
            }
        }
        if (enableTimeoutPending.value) {
            enableTimeoutPending.value = false
            scope.launch(Dispatchers.IO) {
                ZelloConfigurationScreen12_2(dataStore, viewModel, context, enableTimeoutKey)
            }
        }
    } else if (!isZelloInstalled.value) {
        toastState.value = ToastState.Warning(context.getString(R.string.toast_disable_battery_optimization_not_installed))
        ZelloConfigurationUtils.setBooleanState(isToastVisible, true)
        Log.d("ZelloConfigurationScreen", "Set warning toast: Zello not installed")
    }
    viewModel.refreshEvents()
    Log.d("ZelloConfigurationScreen", "Refreshed events and checked Zello battery optimization on screen load: isZelloUnrestricted=${isZelloUnrestricted.value}, isZelloInstalled=${isZelloInstalled.value}, toastState=${toastState.value}, isToastVisible=${isToastVisible.value}")
}
