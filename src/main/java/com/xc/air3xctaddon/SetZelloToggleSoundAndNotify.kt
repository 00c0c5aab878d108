/*
 * Stores "ZelloToggleSound" under key and then broadcasts the same UPDATE_EVENTS action as the
 * timeout helpers.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun setZelloToggleSoundAndNotify(dataStore: DataStore<Preferences>, context: Context, key: Preferences.Key<String>) {
    // Any earlier value under key, such as "ZelloTimeOut", is replaced.
    dataStore.edit { it[key] = "ZelloToggleSound" }
    val intent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
    context.sendBroadcast(intent)
}
