/*
 * Deletes the given event by name through the view model, then sends an UPDATE_EVENTS broadcast so
 * any receiver that reloads events sees the list after the delete.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import android.util.Log

class AddXCTrackEventDelete(
    private val viewModel : MainViewModel,
    private val event : EventItem,
    private val context : Context,
) {
    // onDelete
    suspend operator fun invoke() {
        viewModel.deleteEvent(event.name)
        Log.d("AddXCTrackEventScreen", "Deleted event: " + event.name)

        // Broadcast that the events changed
        val intent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
        context.sendBroadcast(intent)

        Log.d("AddXCTrackEventScreen", "Sent UPDATE_EVENTS broadcast after deleting event: " + event.name)
    }
}
