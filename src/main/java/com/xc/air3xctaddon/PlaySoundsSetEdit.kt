/*
 * Sets the given boolean key on MutablePreferences; it is stored only when called inside
 * dataStore.edit.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun PlaySoundsSetEdit(key: Preferences.Key<Boolean>, value: Boolean, preferences: MutablePreferences) {
    preferences[key] = value
}
