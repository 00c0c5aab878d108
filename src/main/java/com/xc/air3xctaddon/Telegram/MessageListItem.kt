/*
 * Renders one row of a lazy message list as a card and highlights it when its id matches the
 * selected message. The shared title, text, selection and error states are handed on to
 * MessageCardContent, which supplies the card's body.
 */
package com.xc.air3xctaddon.Telegram

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.Message

class MessageListItem(
    private val items: List<Message>,
    private val selectedMessage: MutableState<Message?>,
    private val titleState: MutableState<String>,
    private val textState: MutableState<String>,
    private val errorState: MutableState<String?>
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val message = items[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp),
            backgroundColor = if (selectedMessage.value?.id == message.id)
                MaterialTheme.colors.primary.copy(alpha = 0.1f)
            else MaterialTheme.colors.surface,
            elevation = 2.dp
        ) {
            MessageCardContent(
                message = message,
                titleState = titleState,
                textState = textState,
                selectedMessage = selectedMessage,
                errorState = errorState
            )
        }
    }
}
