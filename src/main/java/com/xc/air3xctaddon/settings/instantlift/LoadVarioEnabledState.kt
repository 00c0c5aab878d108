/*
 * Seeds a Compose flag from the repository, then mirrors the stored vario preference into it until
 * the caller's coroutine is cancelled.
 */
package com.xc.air3xctaddon.settings.instantlift

import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.flow.collectLatest

/**
 * Reads persisted DataStore state into Compose state and keeps it updated.
 */
internal suspend fun loadVarioEnabledState(
    store: DataStore<Preferences>,
    state: MutableState<Boolean>,
) {
    state.value = SettingsRepository.isInstantLiftAndVarioSoundEnabled()

    // This never returns on its own, and every emission overwrites the flag.
    store.data.collectLatest { preferences ->
        readVarioEnabledPreference(preferences, state)
    }
}
