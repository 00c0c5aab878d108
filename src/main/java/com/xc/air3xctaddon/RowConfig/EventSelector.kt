package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.AppBase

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
    availableEvents: List<AppBase>,
    onEventSelected: (String) -> Unit,
    modifier: Modifier
) {
    // The menu's open state is kept across recompositions and starts closed whenever this call
    // enters composition.
    val expanded = remember { mutableStateOf(false) }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Button(
            onClick = DialogVisibilitySetter(9, expanded),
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
            expanded = expanded.value,
            onDismissRequest = DialogVisibilitySetter(10, expanded),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 300.dp)
        ) {
            // With an empty list the menu opens with no entries, and the button keeps its current
            // label. Headers name the event categories; picking an event closes the menu.
            DropdownMenuContent(availableEvents, { event -> onEventSelected(event.name) }, expanded)
        }
    }
}
