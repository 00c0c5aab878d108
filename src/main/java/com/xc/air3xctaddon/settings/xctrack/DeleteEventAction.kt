/*
 * Turns a deletion into a no-argument click callback. Each call starts a new coroutine in the
 * given scope that runs DeleteEventStep, so the click returns at once while the delete and its
 * broadcast finish asynchronously.
 */
package com.xc.air3xctaddon.settings.xctrack

import android.content.Context
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click action that launches the deletion of [event] in [scope].
 */
class DeleteEventAction(
    val scope: CoroutineScope,
    val viewModel: MainViewModel,
    val event: EventItem,
    val context: Context
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            DeleteEventStep(viewModel, event, context)()
        }
    }
}
