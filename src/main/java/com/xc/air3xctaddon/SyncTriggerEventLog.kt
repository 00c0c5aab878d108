/*
 * Reads the trigger-event string from the preference state and only logs it. A missing key is
 * logged as empty.
 */
package com.xc.air3xctaddon

import android.util.Log

import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences

fun syncTriggerEventLog(prefs: State<Preferences>, eventKey: Preferences.Key<String>) {
    val event = prefs.value[eventKey] ?: ""
    Log.d("ZelloConfigurationScreen", "Synced zello_trigger_event to $event")
}
