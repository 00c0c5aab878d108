/*
 * Runs the Zello push-to-talk action configured for an event through ZelloHandler, passing the
 * event name and its config id and logging before and after the call.
 */
package com.xc.air3xctaddon

import android.util.Log
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.zello.ZelloHandler
import kotlinx.coroutines.CoroutineScope

suspend fun playZelloPtt(
    event: EventConfig,
    zelloHandler: ZelloHandler,
    scope: CoroutineScope
) {
    try {
        Log.d("ControlButtons", "ZELLO_PTT button clicked for event: ${event.event}, configId=${event.eventId}")
        zelloHandler.executeZelloPTT(scope, event.event, event.eventId)
        Log.d("ControlButtons", "ZELLO_PTT execution completed for event: ${event.event}")
    } catch (e: Exception) {
        Log.e("ControlButtons", "Failed to execute Zello PTT for event: ${event.event}, configId=${event.eventId}", e)
    }
}
