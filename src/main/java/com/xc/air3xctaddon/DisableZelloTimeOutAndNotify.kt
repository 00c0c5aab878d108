/*
 * Deletes the value under key, so readers see it as absent, then broadcasts the UPDATE_EVENTS
 * action.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun disableZelloTimeOutAndNotify(dataStore: DataStore<Preferences>, context: Context, key: Preferences.Key<String>) {
    dataStore.edit { it.remove(key) }
    val intent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
    // The broadcast is sent only after edit returns, so a receiver reading the store already sees
    // the removal.
    context.sendBroadcast(intent)
}
