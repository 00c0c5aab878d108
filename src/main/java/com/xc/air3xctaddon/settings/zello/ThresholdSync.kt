/*
 * Copies the stored noise threshold into the text state whenever the two differ, and then clears
 * updateKey.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences

internal fun thresholdSync(
    noiseThreshold: Preferences.Key<Int>,
    settings: State<Preferences>,
    savedThreshold: MutableState<String>,
    updateKey: MutableState<Boolean>
) {
    val currentThreshold = settings.value[noiseThreshold] ?: 20
    // A saved value such as "abc" parses to null, which never equals 20 (used when the key is
    // missing), so it is replaced by "20".
    if (savedThreshold.value.toIntOrNull() != currentThreshold) {
        savedThreshold.value = currentThreshold.toString()
        updateKey.value = false // Reset button state when reset
    }
}
