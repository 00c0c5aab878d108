/*
 * Turns a Boolean preference off by writing false rather than removing it, then logs the change.
 * The write itself comes as a lambda from uncheckEnableTimeoutEdit, which dataStore.edit applies
 * as one transaction.
 */
package com.xc.air3xctaddon

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun autoUncheckEnableTimeout(dataStore: DataStore<Preferences>, key: Preferences.Key<Boolean>) {
    // edit suspends until the write is persisted, so the log line only appears after a successful
    // write.
    dataStore.edit(uncheckEnableTimeoutEdit(key))
    Log.d("ZelloConfigurationScreen", "Auto-unchecked enable_timeout")
}

// The edit that stores an explicit false under key, as clearPlayZelloSounds does.
fun uncheckEnableTimeoutEdit(key: Preferences.Key<Boolean>): suspend (MutablePreferences) -> Unit = { it[key] = false }
