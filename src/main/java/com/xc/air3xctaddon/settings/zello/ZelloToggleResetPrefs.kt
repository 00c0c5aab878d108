/*
 * Clears the stored Zello settings inside a DataStore edit block.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * The five Boolean keys are kept and set to false, while the two String keys are removed, so they
 * then read as null. The two String keys come in the opposite order from handleZelloToggle, and
 * its call passes them in this order.
 */
suspend fun resetZelloPreferences(
    preferences: MutablePreferences,
    zelloKey: Preferences.Key<Boolean>,
    keyEventKey: Preferences.Key<Boolean>,
    zelloSoundKey: Preferences.Key<Boolean>,
    zelloTimeoutKey: Preferences.Key<Boolean>,
    kvZelloKey: Preferences.Key<Boolean>,
    kxZelloSoundKey: Preferences.Key<String>,
    kvKeyEventKey: Preferences.Key<String>
) {
    preferences[zelloKey] = false
    preferences[keyEventKey] = false
    preferences[zelloSoundKey] = false
    preferences[zelloTimeoutKey] = false
    preferences[kvZelloKey] = false
    preferences.remove(kxZelloSoundKey)
    preferences.remove(kvKeyEventKey)
}
