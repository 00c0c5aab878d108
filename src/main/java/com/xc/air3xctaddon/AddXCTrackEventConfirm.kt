/*
 * Handles the confirm action: adds the entered event under the chosen category through the view
 * model, sends an UPDATE_EVENTS broadcast, then empties the event input.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.compose.runtime.MutableState

class AddXCTrackEventConfirm(
    private val viewModel : MainViewModel,
    private val context : Context,
    private val categoryState : MutableState<String>,
    private val eventState : MutableState<String>,
) {
    // Button
    suspend operator fun invoke() {
        viewModel.addEvent(categoryState.value, eventState.value, eventState.value)
        Log.d(
            "AddXCTrackEventScreen",
            "Confirm clicked: Adding event '" + eventState.value + "' to category '" + categoryState.value + "'"
        )

        // Broadcast that the events changed
        val intent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
        context.sendBroadcast(intent)
        Log.d("AddXCTrackEventScreen", "Sent UPDATE_EVENTS broadcast for new event: " + eventState.value)

        // Cleared only after the add, both logs and the broadcast, since each of those reads
        // eventState.value.
        eventState.value = "" // Clear input

    }
}
