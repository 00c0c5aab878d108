/*
 * Stores the Others key-event toggle and brings the rest of the app in line with it. The flag is
 * written to DataStore first. The view model then adds or drops the event, a confirmation is shown
 * on the main dispatcher, and an update broadcast is sent last.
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

suspend fun saveOthersKeyEvent(
    dataStore: DataStore<Preferences>,
    isEnabled: Boolean,
    viewModel: MainViewModel,
    scope: CoroutineScope,
    context: Context,
    othersKeyEvent: Preferences.Key<Boolean>,
    showMessageText: MutableState<String>,
    showSnackbar: MutableState<Boolean>
) {
    // edit suspends until the write is committed, so the later steps run only after the flag is
    // saved.
    dataStore.edit { preferences ->
        preferences[othersKeyEvent] = isEnabled
    }
    if (isEnabled) {
        viewModel.addEvent("Others", "KeyEvent", "XCTrack button intent")
        // This is launched rather than awaited, so the broadcast below can go out before the
        // message appears.
        scope.launch(Dispatchers.Main) {
            MessageHelper.showMessage(showMessageText, showSnackbar, context.getString(R.string.event_key_is_set))
        }
    } else {
        viewModel.removeEvent("KeyEvent")
        scope.launch(Dispatchers.Main) {
            MessageHelper.showMessage(showMessageText, showSnackbar, context.getString(R.string.event_key_is_removed))
        }
    }
    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
}
