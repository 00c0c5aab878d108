package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Preferences edit that turns on the flag under [enabledKey] and stores
 * [stringValue] under [stringKey].
 */
class InstantLiftVarioSoundEdit(
    private val enabledKey: Preferences.Key<Boolean>,
    private val stringKey: Preferences.Key<String>,
    private val stringValue: String,
) {
    /**
     * Both keys are always overwritten, replacing any earlier values; an empty stringValue is
     * still stored.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[enabledKey] = true
        preferences[stringKey] = stringValue
    }
}
