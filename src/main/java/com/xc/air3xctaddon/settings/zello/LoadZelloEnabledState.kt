/*
 * Suspends until it reads one DataStore snapshot, after first setting all five toggle states to
 * true. If the instant lift flag is stored as true, it also checks a separate SharedPreferences
 * flag. When that flag is off, it posts a VolumeChangeDialog and sets the error flag.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.xc.air3xctaddon.R
import kotlinx.coroutines.flow.first

suspend fun loadZelloEnabledState(
    dataStore: androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>,
    context: android.content.Context,
    enabledState: MutableState<Boolean>,
    voiceState: MutableState<Boolean>,
    volumeState: MutableState<Boolean>,
    permissionState: MutableState<Boolean>,
    autoStartState: MutableState<Boolean>,
    toastState: MutableState<ZelloComposableBase>,
    errorToastState: MutableState<Boolean>
) {
    // These states are forced to true regardless of what is stored, because only the preferences
    // read below are consulted.
    enabledState.value = true
    voiceState.value = true
    volumeState.value = true
    permissionState.value = true
    autoStartState.value = true

    // first() takes the current snapshot and stops collecting, so later changes are not observed.
    val preferences = dataStore.data.first()
    // A key that has never been written counts as false, so no dialog appears.
    val isInstantLiftEnabled = preferences[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false

    // Instant lift sound needs the Zello volume change option; tell the user if it is off
    if (isInstantLiftEnabled) {
        val sharedPrefs = context.getSharedPreferences("air3_instant_sound_prefs", Context.MODE_PRIVATE)
        // A missing key also reads as false here, so the dialog still shows on a fresh install.
        if (!sharedPrefs.getBoolean("zello_volume_change_enabled", false)) {
            toastState.value = VolumeChangeDialog(context.getString(R.string.volume_change))
            errorToastState.value = true
        }
    }
}
