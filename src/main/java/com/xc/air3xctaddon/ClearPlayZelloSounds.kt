/*
 * Writes false to the given play-sounds key in one suspending DataStore transaction, then logs
 * under the Zello configuration screen's tag.
 */
package com.xc.air3xctaddon

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

// Auto-uncheck play_zello_sounds
suspend fun clearPlayZelloSounds(
    dataStore: DataStore<Preferences>,
    playZelloSoundsKey: Preferences.Key<Boolean>
) {
    // The edit call returns only after the new value has been persisted.
    dataStore.edit { it[playZelloSoundsKey] = false }
    Log.d("ZelloConfigurationScreen", "Auto-unchecked play_zello_sounds")
}
