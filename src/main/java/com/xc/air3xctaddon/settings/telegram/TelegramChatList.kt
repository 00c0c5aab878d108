/*
 * Shows a title over a lazily built, height-capped list of the given chats, or a fallback message
 * when the list is empty. The rows come from ChatListItemsBuilder, which gets the same
 * selectedChat state, so a selection made in a row is visible to whoever owns that state.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import java.util.ArrayList

/**
 * Titled list of Telegram chats, or a message when there are none.
 */
class TelegramChatList(
    private val chats: ArrayList<TelegramChat>,
    private val selectedChat: MutableState<TelegramChat?>
) {
    /**
     * Reads nothing from composition state except through the builder, so a change to the chats
     * list appears only when the caller creates a new instance.
     */
    @Composable
    fun Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.telegram_select_chat_title)
            )
            Spacer(Modifier.height(8.dp))
            if (chats.isNotEmpty()) {
                // The 200 dp cap gives the lazy list a finite height, which it needs when nested
                // inside a vertically scrolling parent.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 200.dp)
                ) {
                    // The builder's result is applied to this LazyListScope.
                    ChatListItemsBuilder(chats, selectedChat, 0)(this)
                }
            } else {
                // Shown for an empty list, so the title never stands alone.
                Text(stringResource(R.string.telegram_no_chats_message))
            }
        }
    }
}
