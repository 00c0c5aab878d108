/*
 * Draws one entry of a lazy list as a card, taking the message from the list by index. The card is
 * tinted when its id matches the selected message. Its contents are drawn by MessageCardContent,
 * which gets the same title, body, selection and error states, so changes made there reach the
 * shared screen state.
 */
package com.xc.air3xctaddon.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.Message

class MessageItemContent(
    private val items: List<Message>,
    private val selectedState: MutableState<Message?>,
    private val titleState: MutableState<String>,
    private val bodyState: MutableState<String>,
    private val errorState: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, or this throws.
        val message = items[index]
        val cardModifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 4.dp)
        // Ids are compared instead of objects, so a different instance with the same id still
        // highlights. A null selection leaves every card on the surface colour.
        val backgroundColor = if (selectedState.value?.id == message.id) {
            MaterialTheme.colors.primary.copy(alpha = 0.1f)
        } else {
            MaterialTheme.colors.surface
        }

        Card(
            modifier = cardModifier,
            backgroundColor = backgroundColor,
            elevation = 2.dp
        ) {
            MessageCardContent(
                message = message,
                titleState = titleState,
                bodyState = bodyState,
                selectedState = selectedState,
                errorState = errorState
            )
        }
    }
}
