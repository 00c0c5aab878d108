package com.xc.air3xctaddon

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

// Auto-check play_zello_sounds
suspend fun ZelloConfigurationScreen13_1(
    dataStore: DataStore<Preferences>,
    playZelloSoundsKey: Preferences.Key<Boolean>
) {
    // This overwrites any stored value. edit suspends until the change is persisted.
    dataStore.edit { it[playZelloSoundsKey] = true }
    Log.d("ZelloConfigurationScreen", "Auto-checked play_zello_sounds")
}

// The root Zello screen's steps (SyncZelloPreferences) call it setPlayZelloSounds.
suspend fun setPlayZelloSounds(dataStore: DataStore<Preferences>, key: Preferences.Key<Boolean>) = ZelloConfigurationScreen13_1(dataStore, key)
