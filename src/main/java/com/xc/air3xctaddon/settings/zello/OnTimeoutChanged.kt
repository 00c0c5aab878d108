/*
 * Reacts to a pending Timeout change once the screen is ready: it saves the timeout value and an
 * enabled flag on an IO coroutine, sets the timeout trigger flag to match, and clears the pending
 * mark.
 */
package com.xc.air3xctaddon.settings.zello

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun onTimeoutChanged(
    scope: CoroutineScope,
    changed: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    timeout: MutableState<Boolean>,
    store: DataStore<Preferences>,
    timeoutKey: Preferences.Key<Boolean>,
    enabledKey: Preferences.Key<Boolean>,
    triggerState: MutableState<Boolean>
) {
    if (!changed.value) {
        return
    }
    if (!readFlag(ready)) {
        return
    }
    Log.w("ZelloConfigurationScreen", "User changed Timeout to: ${readTriggerFlag(timeout)}")

    scope.launch(Dispatchers.IO) {
        store.edit { preferences ->
            preferences[timeoutKey] = readTriggerFlag(timeout)
            if (!readTriggerFlag(timeout)) {
                preferences[enabledKey] = false
            } else {
                preferences[enabledKey] = true // Activar si toggle está en true
            }
        }
    }

    if (!timeout.value) {
        setTimeoutTriggerFlag(triggerState, false)
    }
    else {
        setTimeoutTriggerFlag(triggerState, true)
    }

    // Cleared only after a handled change; the early returns above leave it pending.
    changed.value = false
}
