/*
 * Writes the string ZelloToggleSound under the given key, then sends an UPDATE_EVENTS broadcast.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun saveZelloToggleSound(store: DataStore<Preferences>, context: Context, key: Preferences.Key<String>) {
	store.edit { preferences ->
		preferences[key] = "ZelloToggleSound"
	}
	// Tell listeners that the configured events changed
	val updateIntent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
	// Sent only after edit has returned, so the new value is already stored when receivers read
	// it.
	context.sendBroadcast(updateIntent)
}
