/*
 * Extension that stores the fixed text Zello under the given string key.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun MutablePreferences.setZelloPreference(key: Preferences.Key<String>) {
	this[key] = "Zello"
}
