/*
 * Runs ControlActions.trigger, waits three seconds, then sets visibleState to false so anything
 * observing it hides.
 */
package com.xc.air3xctaddon.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun controlVisibilityJob(
    context: Context,
    visibleState: MutableState<Boolean>
) {
    ControlActions.trigger(context)
    delay(3000L)
    visibleState.value = false
}
