/*
 * Renders one row of the available-chat grid: it takes the row at the given index, shows each chat
 * as an equal-width selectable card with its title, and pads the row with spacers up to four
 * slots. Selection is shared through selectedChatState. A click on a card writes that chat into
 * it, and every card compares chat ids against it to decide whether it is highlighted. Unlike
 * ChatItemContent, this class does not implement a function type and is called through its invoke
 * operator.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lambda class for rendering a row of up to 4 chats
 */
class TelegramChatsRow(
    private val rows: List<List<TelegramChat>>,
    private val selectedChatState: MutableState<TelegramChat?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val rowItems = rows[index]

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Add actual chats
            for (chat in rowItems) {
                // Cards are compared by chatId, not by instance, so a chat loaded again with the
                // same id stays highlighted.
                val isSelected = selectedChatState.value?.chatId == chat.chatId
                // remember(chat) keeps the same click lambda across recompositions until this
                // card's chat changes.
                val onSelect = remember(chat) { { selectedChatState.value = chat } }
                Card(
                    modifier = Modifier
                        .weight(1f, true)
                        .height(60.dp)
                        .selectable(
                            selected = isSelected,
                            onClick = onSelect
                        ),
                    backgroundColor = if (isSelected) {
                        // The selected card is tinted with the primary color at 20% alpha, and all
                        // other cards use the surface color.
                        MaterialTheme.colors.primary.copy(alpha = 0.2f)
                    } else {
                        MaterialTheme.colors.surface
                    },
                    elevation = 1.dp
                ) {
                    ChatTitleContent(chat = chat)()
                }
            }

            // Add empty spacers to fill remaining space
            for (i in 0 until (4 - rowItems.size)) {
                // For example, a last row of 2 chats gets 2 spacers, so its cards line up with the
                // cards in full rows.
                Spacer(modifier = Modifier.weight(1f, true))
            }
        }
    }
}
