package com.xc.air3xctaddon

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Brings two Compose flags and their stored Booleans in line with enabledState. When it is
 * enabled, each flag that is false is set and its store helper is launched. When it is disabled,
 * each flag that is true is cleared and its clearing helper is launched. Flags change at once, but
 * the writes run later on IO, so a repeat call before they finish launches nothing new.
 */
suspend fun syncZelloPreferences(
    scope: CoroutineScope,
    enabledState: State<Boolean>,
    timeoutFlag: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    timeoutKey: Preferences.Key<Boolean>,
    soundFlag: MutableState<Boolean>,
    soundKey: Preferences.Key<Boolean>
) {
    if (enabledState.value) {
        // Only a change causes a write; with both flags already true, enabling launches nothing.
        if (!timeoutFlag.value) {
            timeoutFlag.value = true
            // Not joined, so this returns before the store is written.
            scope.launch(Dispatchers.IO) { setPlayZelloSounds(dataStore, timeoutKey) }
        }
        if (!soundFlag.value) {
            soundFlag.value = true
            scope.launch(Dispatchers.IO) { setEnableTimeout(dataStore, soundKey) }
        }
    } else {
        // Disabling with both flags already false launches nothing.
        if (timeoutFlag.value) {
            timeoutFlag.value = false
            scope.launch(Dispatchers.IO) { clearPlayZelloSounds(dataStore, timeoutKey) }
        }
        if (soundFlag.value) {
            soundFlag.value = false
            scope.launch(Dispatchers.IO) { autoUncheckEnableTimeout(dataStore, soundKey) }
        }
    }
}
