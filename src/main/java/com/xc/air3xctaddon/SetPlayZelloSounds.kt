/*
 * Sets the supplied play-sounds key to true in DataStore, the counterpart of clearPlayZelloSounds,
 * and logs under the configuration screen's tag.
 */
package com.xc.air3xctaddon

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

// Auto-check play_zello_sounds
suspend fun setPlayZelloSounds(
    dataStore: DataStore<Preferences>,
    playZelloSoundsKey: Preferences.Key<Boolean>
) {
    // The log line runs only after the edit has completed.
    dataStore.edit { it[playZelloSoundsKey] = true }
    Log.d("ZelloConfigurationScreen", "Auto-checked play_zello_sounds")
}
