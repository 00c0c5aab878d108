/*
 * Applies a chosen event name: it updates the shared Compose state first, then passes onUpdate a
 * copy of config with only the event field replaced.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.EventConfig

/**
 * Handler for event selection
 */
class EventSelectionHandler(
    private val onUpdate: (EventConfig) -> Unit,
    private val config: EventConfig,
    private val eventState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(selectedEvent: String) {
        eventState.value = selectedEvent
        val updatedConfig = config.copy(event = selectedEvent)
        onUpdate(updatedConfig)
        android.util.Log.d("ConfigRow", "Selected event: $selectedEvent")
    }
}
