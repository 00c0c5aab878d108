package com.xc.air3xctaddon.settings.xctrack

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.MainViewModel

/**
 * Lambda function to handle the confirmation of adding a new event.
 *
 * @param model The MainViewModel instance for data operations.
 * @param context The Android Context.
 * @param category State holding the currently selected category.
 * @param eventName Mutable state holding the event name input.
 */
internal class AddEventStep(
    private val model: MainViewModel,
    private val context: Context,
    private val category: MutableState<String>,
    private val eventName: MutableState<String>
) {
    /**
     * The UPDATE_EVENTS broadcast is sent only after the insert job has finished.
     */
    suspend operator fun invoke() {
        // The entered name is passed for both name arguments.
        model.addEvent(category.value, eventName.value, eventName.value).join()
        Log.d("AddXCTrackEventScreen", "Confirm clicked: Adding event '${eventName.value}' to category '${category.value}'")
        val intent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
        context.sendBroadcast(intent)
        Log.d("AddXCTrackEventScreen", "Sent UPDATE_EVENTS broadcast for new event: ${eventName.value}")
        // Cleared last so both log lines above still print the name that was added.
        eventName.value = ""
    }
}
