package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

// Clears a boolean setting in DataStore
fun clearBooleanSetting(
    prefs: MutablePreferences,
    key: Preferences.Key<Boolean>
) {
    // This writes false rather than removing the key, so reads see an explicit false.
    prefs[key] = false
}
