/*
 * Writes true to the supplied timeout key through a suspending DataStore edit and logs the change,
 * so it must be called from a coroutine.
 */
package com.xc.air3xctaddon

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

// Auto-check enable_timeout
suspend fun setEnableTimeout(
    dataStore: DataStore<Preferences>,
    enableTimeoutKey: Preferences.Key<Boolean>
) {
    dataStore.edit { it[enableTimeoutKey] = true }
    Log.d("ZelloConfigurationScreen", "Auto-checked enable_timeout")
}
