/*
 * Clears every DataStore preference except is_air3_device. That flag keeps its current value, or
 * takes defaultIsAir3 when unset, because it is read before clear runs.
 */
package com.xc.air3xctaddon.configuration

import android.util.Log
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

internal fun MutablePreferences.restoreAir3Flag(defaultIsAir3: Boolean) {
    val air3Key = booleanPreferencesKey("is_air3_device")
    val currentAir3Value = this@restoreAir3Flag[air3Key] ?: defaultIsAir3
    this@restoreAir3Flag.clear()
    this@restoreAir3Flag[air3Key] = currentAir3Value
    Log.d("ConfigImporter", "Cleared existing DataStore preferences and restored is_air3_device: $currentAir3Value")
}
