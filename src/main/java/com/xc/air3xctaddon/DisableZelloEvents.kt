/*
 * Disables Zello events in the same order as disableKeyEvents: one edit clears the flag passed as
 * keyEventsEnabledKey and removes the toggle-event key, then the "Zello" event is deleted and
 * UPDATE_EVENTS is broadcast.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun disableZelloEvents(
    dataStore: DataStore<Preferences>,
    viewModel: MainViewModel,
    context: Context,
    keyEventsEnabledKey: Preferences.Key<Boolean>,
    zelloToggleEventKey: Preferences.Key<String>
) {
    // Both preference changes go into a single edit, so they are written together.
    dataStore.edit { preferences ->
        preferences.clearZelloEvents(keyEventsEnabledKey, zelloToggleEventKey)
    }
    viewModel.deleteEvent("Zello")
    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
}
