/*
 * Persists one boolean preference in a DataStore edit transaction through TimeoutSetEdit, then
 * logs the new value.
 */
package com.xc.air3xctaddon

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun TimeoutSave(dataStore: DataStore<Preferences>, enabled: Boolean, key: Preferences.Key<Boolean>) {
    dataStore.edit { TimeoutSetEdit(key, enabled, it) }
    // The log text names enable_timeout whatever key is passed.
    Log.d("ZelloConfigurationScreen", "Updated enable_timeout to $enabled")
}
