/*
 * Checks whether the package held in packageName is exempt from battery optimization and pushes
 * the answer into the caller's Compose state. When it is exempt, the permission and enabled flags
 * turn on and the preference is saved as true. Otherwise a RegularToast is posted and the error
 * flag is raised.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import android.os.PowerManager
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun batteryOptimizationResult(
    context: Context,
    scope: kotlinx.coroutines.CoroutineScope,
    ignoringBatteryOptimizationsState: MutableState<Boolean>,
    permissionState: MutableState<Boolean>,
    enabledState: MutableState<Boolean>,
    dataStore: androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>,
    preferenceKey: androidx.datastore.preferences.core.Preferences.Key<Boolean>,
    toastState: MutableState<ZelloComposableBase>,
    errorToastShownState: MutableState<Boolean>
) {
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    val packageName = "com.loudtalks"
    ignoringBatteryOptimizationsState.value = powerManager.isIgnoringBatteryOptimizations(packageName)

    if (ignoringBatteryOptimizationsState.value) {
        permissionState.value = true
        enabledState.value = true
        // The DataStore write runs on the caller's scope, so this function returns before the
        // write finishes, while the in-memory states are already updated.
        scope.launch(Dispatchers.IO) {
            dataStore.edit { preferences ->
                preferences[preferenceKey] = true
            }
        }
    } else {
        // The duration is in milliseconds: toastStateWatcher passes 8000 to delay, which hides the
        // toast after 8 seconds.
        toastState.value = RegularToast(context.getString(R.string.zello_permission), 8000L)
        errorToastShownState.value = true
    }
}
