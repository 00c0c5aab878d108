/*
 * Reacts to a pending Play Sounds change once the screen is ready: it persists the choice on an IO
 * coroutine, sets the toggle trigger flag to match, and clears the pending mark.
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

fun onPlaySoundsChanged(
    scope: CoroutineScope,
    changed: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    playSounds: MutableState<Boolean>,
    store: DataStore<Preferences>,
    zelloKey: Preferences.Key<String>,
    enabledKey: Preferences.Key<Boolean>,
    toggleState: MutableState<Boolean>
) {
    if (!changed.value) {
        return
    }
    // Returning here leaves changed true, so the same change is handled on a later call once ready
    // reads true.
    if (!readFlag(ready)) {
        return
    }
    Log.w("ZelloConfigurationScreen", "User changed Play Sounds to: ${readTimeoutFlag(playSounds)}")


    // The edit is not awaited, so the toggle flag and changed below are updated before the write
    // completes.
    scope.launch(Dispatchers.IO) {
        store.edit { preferences ->
            preferences[enabledKey] = playSounds.value
            if (!playSounds.value) {
                preferences.remove(zelloKey)
            }
        }
    }

    if (!playSounds.value) {
        setToggleTriggerFlag(toggleState, false)
    }
    else {
        setToggleTriggerFlag(toggleState, true)
    }

    changed.value = false
}
