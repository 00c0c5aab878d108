package com.xc.air3xctaddon.settings.instantlift

import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Updates mutable Compose state from the vario-sound preference value.
 */
internal fun readVarioEnabledPreference(
    preferences: Preferences,
    state: MutableState<Boolean>,
) {
    // A missing key counts as disabled, so a fresh install shows the toggle off.
    state.value = preferences[SettingsRepository.ENABLE_INSTANT_LIFT_VARIO_KEY] ?: false
}
