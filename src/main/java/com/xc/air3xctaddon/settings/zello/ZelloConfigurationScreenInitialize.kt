/*
 * Copies stored Zello settings from a Preferences snapshot into Compose state once the system
 * checks are done, using defaults for absent keys. If the stored Zello flag is on, it then checks
 * install and battery state: it turns the flag off and saves that when the app is missing, or
 * raises a battery dialog when battery optimization still applies.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun initializeUiState(
    zelloEnabledKey: Preferences.Key<Boolean>,
    soundsEnabledKey: Preferences.Key<Boolean>,
    timeoutEnabledKey: Preferences.Key<Boolean>,
    zelloTimeoutEnabledKey: Preferences.Key<Boolean>,
    toggleRecordingTimeoutKey: Preferences.Key<Boolean>,
    timeoutSecondsKey: Preferences.Key<Int>,
    scope: kotlinx.coroutines.CoroutineScope,
    context: Context,
    systemChecksDone: MutableState<Boolean>,
    preferences: State<Preferences>,
    zelloEnabled: MutableState<Boolean>,
    soundsEnabled: MutableState<Boolean>,
    timeoutEnabled: MutableState<Boolean>,
    timeoutTriggerEnabled: MutableState<Boolean>,
    toggleTriggerEnabled: MutableState<Boolean>,
    timeoutSecondsInput: MutableState<String>,
    zelloInstalled: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    dialogState: MutableState<ZelloComposableBase>,
    uiInitialized: MutableState<Boolean>,
    batteryUnrestricted: MutableState<Boolean>
) {
    // Does nothing until the checks report done, so zelloInstalled and batteryUnrestricted below
    // hold checked values.
    if (!systemChecksDone.value) return

    Log.d("ZelloConfigurationScreen", "Initializing UI state from DataStore...")

    // Absent keys default to off and the timeout to 20, so a fresh store shows every switch off
    // and "20" in the seconds field.
    val zelloValue = preferences.value[zelloEnabledKey] ?: false
    val soundsValue = preferences.value[soundsEnabledKey] ?: false
    val timeoutValue = preferences.value[timeoutEnabledKey] ?: false
    val zelloTimeoutValue = preferences.value[zelloTimeoutEnabledKey] ?: false
    val toggleTimeoutValue = preferences.value[toggleRecordingTimeoutKey] ?: false
    val timeoutSeconds = preferences.value[timeoutSecondsKey] ?: 20

    zelloEnabled.value = zelloValue
    soundsEnabled.value = soundsValue
    timeoutEnabled.value = timeoutValue
    setTimeoutTriggerFlag(timeoutTriggerEnabled, zelloTimeoutValue)
    setToggleTriggerFlag(toggleTriggerEnabled, toggleTimeoutValue)
    // The field holds text, so the Int is shown as a string; saveTimeoutSeconds parses it back.
    timeoutSecondsInput.value = timeoutSeconds.toString()

    if (zelloValue) {
        // The on-screen switch and the stored value both become false; the store write runs on the
        // IO dispatcher without being awaited.
        if (!zelloInstalled.value) {
            zelloEnabled.value = false
            scope.launch(Dispatchers.IO) { dataStore.edit { it[zelloEnabledKey] = false } }
            dialogState.value = WarningToast(context.getString(R.string.dialog_zello_not_installed), 10000L)
            setEnabledFlag(uiInitialized, true)
        } else if (!batteryUnrestricted.value) {
            dialogState.value = BatteryDialog(context.getString(R.string.dialog_battery_warning))
            setEnabledFlag(uiInitialized, true)
        }
    }

    Log.d("ZelloConfigurationScreen", "UI initialized: zello=$zelloValue, sounds=$soundsValue, timeout=$timeoutValue, timeoutTrig=$zelloTimeoutValue, toggleTrig=$toggleTimeoutValue")
}
