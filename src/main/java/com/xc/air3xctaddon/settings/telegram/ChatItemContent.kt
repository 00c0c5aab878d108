/*
 * Renders one row of the configured-chat grid inside a lazy list. It takes the row at the given
 * index and shows each chat as an equal-width card holding TelegramBotRow, then adds spacers so
 * every row fills four slots. The same stateHolder is handed to every TelegramBotRow, and the
 * scope argument is not used.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.TelegramConfiguredChat

/**
 * Lambda class for rendering a row of up to 4 configured Telegram chats
 */
class ChatItemContent(
    private val rows: List<List<TelegramConfiguredChat>>,
    private val stateHolder: MutableState<Any?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // rows[index] throws IndexOutOfBoundsException for an index outside rows, so the item
        // count given to the lazy list must equal rows.size.
        val rowItems = rows[index]

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Add actual chats
            for (chat in rowItems) {
                // weight(1f, true) gives each card an equal share of the width left after the 8.dp
                // gaps.
                Card(
                    modifier = Modifier
                        .weight(1f, true)
                        .height(60.dp),
                    backgroundColor = MaterialTheme.colors.surface,
                    elevation = 1.dp
                ) {
                    TelegramBotRow(chat, stateHolder)
                }
            }

            // Add empty spacers to fill remaining space
            for (i in 0 until (4 - rowItems.size)) {
                // A row of 3 chats gets 4 - 3 = 1 spacer, so its cards stay as wide as those in a
                // full row. A row with 4 or more chats gets an empty range and no spacers.
                Spacer(modifier = Modifier.weight(1f, true))
            }
        }
    }
}
