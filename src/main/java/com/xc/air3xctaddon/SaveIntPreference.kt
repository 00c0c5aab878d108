/*
 * Waits half a second, then stores the text as an Int under the given key.
 */
package com.xc.air3xctaddon

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.delay

suspend fun saveIntPreference(
    value: String,
    dataStore: DataStore<Preferences>,
    key: Preferences.Key<Int>
) {
    delay(500)
    // Non-numeric text such as "12a" is skipped rather than saved.
    value.toIntOrNull()?.let { dataStore.edit(setIntPreference(key, it)) }
}
