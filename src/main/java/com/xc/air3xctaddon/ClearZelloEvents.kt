/*
 * Turns Zello events off in an edit by writing the enabled flag as false and removing the
 * toggle-event key entirely.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun MutablePreferences.clearZelloEvents(
    zelloAudioEventsEnabledKey: Preferences.Key<Boolean>,
    zelloToggleEventKey: Preferences.Key<String>
) {
    this[zelloAudioEventsEnabledKey] = false
    this.remove(zelloToggleEventKey)
}
