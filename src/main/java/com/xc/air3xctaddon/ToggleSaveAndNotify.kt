/*
 * Saves a boolean preference through ToggleSetEdit inside a DataStore edit, and when the value is
 * true, shows the Bluetooth-disabled favorites message from a coroutine on the caller's scope.
 */
package com.xc.air3xctaddon

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun ToggleSaveAndNotify(dataStore: DataStore<Preferences>, enabled: Boolean, scope: CoroutineScope, key: Preferences.Key<Boolean>, context: Context, messageState: MutableState<String?>, showMessageState: MutableState<Boolean?>) {
    // edit suspends until the write completes, so the message is launched only after storing; if
    // edit throws, no message is launched.
    dataStore.edit { ToggleSetEdit(key, enabled, it) }
    // The message is only shown when the option was switched on, on the main thread
    if (enabled) scope.launch(Dispatchers.Main) { ShowMessageAction(context, messageState, showMessageState) }
}
