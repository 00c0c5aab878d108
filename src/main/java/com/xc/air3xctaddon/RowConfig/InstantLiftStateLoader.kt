/*
 * Copies the stored instant lift and vario sound setting from SettingsRepository into the given
 * state.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.settings.SettingsRepository

class InstantLiftStateLoader(private val state: MutableState<Boolean>) {
    suspend fun load() {
        state.value = SettingsRepository.isInstantLiftAndVarioSoundEnabled()
    }
}
