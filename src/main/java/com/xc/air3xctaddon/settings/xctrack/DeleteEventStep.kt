package com.xc.air3xctaddon.settings.xctrack

import android.content.Context
import android.content.Intent
import android.util.Log
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.MainViewModel

/**
 * Lambda function to handle the deletion of an event.
 *
 * @param model The MainViewModel instance for data operations.
 * @param event The EventItem object to be deleted.
 * @param context The Android Context.
 */
internal class DeleteEventStep(
    private val model: MainViewModel,
    private val event: EventItem,
    private val context: Context
) {
    /**
     * Deletion is keyed by name only. The UPDATE_EVENTS broadcast is sent after the row is
     * deleted, so receivers reloading on it no longer see the event.
     */
    suspend operator fun invoke() {
        model.deleteEvent(event.name).join()
        Log.d("AddXCTrackEventScreen", "Deleted event: ${event.name}")
        val intent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
        context.sendBroadcast(intent)
        Log.d("AddXCTrackEventScreen", "Sent UPDATE_EVENTS broadcast after deleting event: ${event.name}")
    }
}
