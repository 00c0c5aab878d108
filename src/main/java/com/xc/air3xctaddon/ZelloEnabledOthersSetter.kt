/*
 * Saves a Zello on/off flag, then brings the view model's events, the stored provider and the
 * status text in line with it. Each branch changes events, edits the provider key, broadcasts
 * UPDATE_EVENTS, then posts a status message on the main dispatcher through the caller's scope.
 * Enabling passes "Others" as addEvent's first argument.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun zelloEnabledOthersSetter(
    dataStore: DataStore<Preferences>,
    enabled: Boolean,
    viewModel: MainViewModel,
    context: Context,
    scope: CoroutineScope,
    enabledKey: Preferences.Key<Boolean>,
    providerKey: Preferences.Key<String>,
    statusState: MutableState<String>,
    messageState: MutableState<String>
) {
    // Saved before branching, so the flag stays written even if a later step throws.
    dataStore.edit { preferences ->
        preferences[enabledKey] = enabled
    }

    if (!enabled) {
        viewModel.removeEvent("Zello")
        dataStore.edit { preferences ->
            preferences.remove(providerKey)
        }
        // edit suspends until the change is persisted, so receivers of this broadcast see the new
        // provider state.
        context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
        scope.launch(Dispatchers.Main) {
            showStatusMessage(statusState, messageState, context.getString(R.string.zello_disabled))
        }
    } else {
        viewModel.addEvent("Others", "Zello", "Zello")
        dataStore.edit { preferences ->
            preferences[providerKey] = "Zello"
        }
        context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
        scope.launch(Dispatchers.Main) {
            showStatusMessage(statusState, messageState, context.getString(R.string.zello_initial_events_enabled))
        }
    }
}
