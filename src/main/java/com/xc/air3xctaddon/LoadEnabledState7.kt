/*
 * Copies one stored boolean flag from a preferences snapshot into a mutable Compose state.
 */
package com.xc.air3xctaddon

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences

fun loadEnabledState7(
    key: Preferences.Key<Boolean>,
    preferencesState: State<Preferences>,
    enabledState: MutableState<Boolean>
) {
    // A key absent from the preferences reads as false.
    val enabled = preferencesState.value[key] ?: false
    enabledState.value = enabled
}
