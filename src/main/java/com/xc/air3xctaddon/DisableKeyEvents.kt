/*
 * Disables key events in three steps: it saves the enabled flag as false, deletes the "KeyEvent"
 * entry through the view model, then sends an UPDATE_EVENTS broadcast.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun disableKeyEvents(
    dataStore: DataStore<Preferences>,
    viewModel: MainViewModel,
    context: Context,
    keyEventsEnabledKey: Preferences.Key<Boolean>
) {
    dataStore.edit { preferences ->
        preferences.clearEnabledFlag(keyEventsEnabledKey)
    }
    // The edit suspends until the change is written, so the deletion and broadcast run after the
    // saved flag.
    viewModel.deleteEvent("KeyEvent")
    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
}
