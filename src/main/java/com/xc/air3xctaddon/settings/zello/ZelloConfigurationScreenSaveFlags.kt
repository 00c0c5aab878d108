/*
 * Writes the timeout and toggle trigger keys into a MutablePreferences, such as the one a
 * DataStore edit block supplies.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun saveTimeoutFlags(
    preferences: MutablePreferences,
    zelloTimeoutEnabledKey: Preferences.Key<Boolean>,
    toggleRecordingTimeoutKey: Preferences.Key<Boolean>,
    timeoutTriggerEnabled: MutableState<Boolean>
) {
    preferences[zelloTimeoutEnabledKey] = readTimeoutFlag(timeoutTriggerEnabled)
    val timeoutFlag = readTimeoutFlag(timeoutTriggerEnabled)
    // Both branches store the flag's own value, so the toggle key always equals the timeout key.
    if (!timeoutFlag) {
        preferences[toggleRecordingTimeoutKey] = false
    } else {
        preferences[toggleRecordingTimeoutKey] = true
    }
}
