/*
 * Extension that writes a boolean under the given key, replacing any earlier value.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun MutablePreferences.setBooleanPreference(key: Preferences.Key<Boolean>, value: Boolean) {
	this[key] = value
}
