/*
 * Extension that deletes the given string key from mutable preferences, leaving other entries as
 * they are.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun MutablePreferences.removeZelloPreference(key: Preferences.Key<String>) {
	this.remove(key)
}
