/*
 * Turns the five Compose flags that the Zello collector mirrors back to false.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState

/**
 * Writes Compose state, so it is launched on Main. The two other states passed to
 * handleZelloToggle are not touched.
 */
suspend fun resetZelloUiState(
    zelloState: MutableState<Boolean>,
    keyEventState: MutableState<Boolean>,
    zelloSoundState: MutableState<Boolean>,
    zelloTimeoutState: MutableState<Boolean>,
    kvZelloState: MutableState<Boolean>
) {
    zelloState.value = false
    keyEventState.value = false
    zelloSoundState.value = false
    zelloTimeoutState.value = false
    kvZelloState.value = false
}
