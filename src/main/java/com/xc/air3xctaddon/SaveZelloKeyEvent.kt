/*
 * Persists the Zello key-event toggle and then syncs the app with it. The DataStore write comes
 * first. The view model then adds or removes the event, a confirmation appears via the main
 * dispatcher, and the update broadcast is sent last.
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

suspend fun saveZelloKeyEvent(
    dataStore: DataStore<Preferences>,
    isEnabled: Boolean,
    viewModel: MainViewModel,
    scope: CoroutineScope,
    context: Context,
    zelloEventKey: Preferences.Key<Boolean>,
    showMessageText: MutableState<String>,
    showSnackbar: MutableState<Boolean>
) {
    // edit returns only after the change is stored; if the write fails it throws here, and none of
    // the later steps run.
    dataStore.edit { preferences ->
        preferences[zelloEventKey] = isEnabled
    }
    if (isEnabled) {
        viewModel.addEvent("Zello", "KeyEvent", "XCTrack button intent")
        scope.launch(Dispatchers.Main) {
            MessageHelper.showMessage(showMessageText, showSnackbar, context.getString(R.string.event_key_is_set))
        }
    } else {
        // Only the type string is passed, so the "Zello" label given to addEvent plays no part in
        // the removal.
        viewModel.removeEvent("KeyEvent")
        scope.launch(Dispatchers.Main) {
            MessageHelper.showMessage(showMessageText, showSnackbar, context.getString(R.string.event_key_is_removed))
        }
    }
    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
}
