/*
 * Same flow as zelloEnabledOthersSetter: store the Zello flag, update events and the provider key,
 * broadcast, then show a status message. The only difference is that enabling passes "Zello", not
 * "Others", as addEvent's first argument.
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

suspend fun zelloEnabledSetter(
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
    dataStore.edit { preferences ->
        preferences[enabledKey] = enabled
    }
    // Disabling removes the Zello event and deletes the provider key rather than storing an empty
    // value.
    if (!enabled) {
        viewModel.removeEvent("Zello")
        dataStore.edit { preferences ->
            preferences.remove(providerKey)
        }
        context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
        scope.launch(Dispatchers.Main) {
            showStatusMessage(statusState, messageState, context.getString(R.string.zello_disabled))
        }
    } else {
        viewModel.addEvent("Zello", "Zello", "Zello")
        dataStore.edit { preferences ->
            preferences[providerKey] = "Zello"
        }
        context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
        // launch returns at once, so this function can finish before the status message is shown.
        scope.launch(Dispatchers.Main) {
            showStatusMessage(statusState, messageState, context.getString(R.string.zello_initial_events_enabled))
        }
    }
}
