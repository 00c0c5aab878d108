/*
 * Persists an on/off flag to DataStore and, only when it is switched on, shows a save message on
 * the main thread.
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

suspend fun saveEnabledPreference(
    dataStore: DataStore<Preferences>,
    enabled: Boolean,
    scope: CoroutineScope,
    enabledKey: Preferences.Key<Boolean>,
    context: Context,
    saveMessage: MutableState<String?>,
    isSaveMessageError: MutableState<Boolean>
) {
    // This suspends until the edit is written, so if the write throws, no message is shown.
    dataStore.edit(setEnabledPreference(enabledKey, enabled))
    // Turning the flag off saves silently.
    if (enabled) {
        // The message updates Compose state, so it runs on Main in the caller's scope, and this
        // function does not wait for it.
        scope.launch(Dispatchers.Main) {
            showSaveMessage(context, saveMessage, isSaveMessageError)
        }
    }
}
