/*
 * Callback that writes its fixed glider type into the shared edit state, then sets the expanded
 * flag to false.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

internal class GliderTypeSelectAction(
    val gliderType: Int,
    val editGliderType: MutableState<Int>,
    val expandedGliderType: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        editGliderType.value = gliderType
        expandedGliderType.value = false
    }
}
