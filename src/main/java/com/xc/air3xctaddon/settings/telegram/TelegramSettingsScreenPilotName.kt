/*
 * Fills a Compose state with the stored pilot name.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.settings.SettingsRepository

fun loadPilotName(state: MutableState<String>) {
    // A null name becomes an empty string.
    state.value = SettingsRepository.getPilotName() ?: ""
}
