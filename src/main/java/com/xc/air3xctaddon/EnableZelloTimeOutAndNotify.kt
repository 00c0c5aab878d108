/*
 * Stores "ZelloTimeOut" under key and then broadcasts UPDATE_EVENTS, the counterpart of
 * disableZelloTimeOutAndNotify.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

suspend fun enableZelloTimeOutAndNotify(dataStore: DataStore<Preferences>, context: Context, key: Preferences.Key<String>) {
    // Overwrites whatever string the key held before, including "ZelloToggleSound" if callers
    // share the key.
    dataStore.edit { it[key] = "ZelloTimeOut" }
    val intent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
    context.sendBroadcast(intent)
}
