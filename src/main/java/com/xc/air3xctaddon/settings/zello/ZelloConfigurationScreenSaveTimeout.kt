/*
 * Saves the timeout seconds text after a half-second pause, only when it parses as an Int.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.delay

suspend fun saveTimeoutSeconds(
    value: String,
    dataStore: DataStore<Preferences>,
    timeoutSecondsKey: Preferences.Key<Int>
) {
    // delay is cancellable, so cancelling during the pause saves nothing.
    delay(500)
    // Only numeric input is persisted
    val seconds = value.toIntOrNull()
    // Blank text or "1a" keeps the old value; "-5" parses and is saved.
    if (seconds != null) {
        dataStore.edit { it[timeoutSecondsKey] = seconds }
    }
}
