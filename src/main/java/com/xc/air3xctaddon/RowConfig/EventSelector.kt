package com.xc.air3xctaddon.RowConfig

import android.util.Log
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.EventItem

/**
 * Creates a dropdown selector for choosing an event type.
 *
 * @param selectedEvent Currently selected event identifier
 * @param availableEvents List of available events to choose from
 * @param onEventSelected Callback invoked when an event is selected
 * @param modifier Modifier for styling
 */
@Composable
fun EventSelector(
    selectedEvent: String,
    availableEvents: List<EventItem>,
    onEventSelected: (String) -> Unit,
    modifier: Modifier
) {
    // The menu's open state is kept across recompositions and starts closed whenever this call
    // enters composition.
    var expanded by remember { mutableStateOf(false) }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Button(
            onClick = { expanded = true },
            modifier = Modifier
                .fillMaxWidth()
                .focusable()
        ) {
            // The button shows the raw selectedEvent string, while menu entries show displayName,
            // so the two labels can differ.
            Text(text = selectedEvent)
        }
        // The menu is at most 300 dp tall; longer event lists do not grow it further.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 300.dp)
        ) {
            // With an empty list the menu opens with no entries, and the button keeps its current
            // label.
            availableEvents.forEach { event ->
                DropdownMenuItem(onClick = {
                    onEventSelected(event.id)
                    expanded = false
                    Log.d("EventSelector", "Selected event: ${event.id}, displayName: ${event.displayName}")
                }) {
                    Text(text = event.displayName)
                }
            }
        }
    }
}
