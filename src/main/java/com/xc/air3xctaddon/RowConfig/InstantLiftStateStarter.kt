/*
 * Launches a coroutine in the supplied scope that loads the instant-lift setting into state. start
 * returns before the value is set.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InstantLiftStateStarter(
    private val scope: CoroutineScope,
    private val state: MutableState<Boolean>,
) {
    fun start() {
        scope.launch {
            InstantLiftStateLoader(state).load()
        }
    }
}
