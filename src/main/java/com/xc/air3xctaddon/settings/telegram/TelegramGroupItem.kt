/*
 * Draws one selectable row for chats[index], with a radio button, the chat title and a short
 * status line that says whether the bot and the user are ready. A click on the row and a click on
 * the radio button each go to a ChatSelectHandler bound to the same state, told apart by the codes
 * 1 and 2.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.xc.air3xctaddon.R

@Composable
fun TelegramGroupItem(chats: List<TelegramChat>, index: Int, state: MutableState<TelegramChat?>) {
    // index must lie within chats, or this throws before anything is drawn.
    val chat = chats[index]
    // Both handlers are remembered with chat as the key, so a new one is built only when the chat
    // value changes, not on every recomposition.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember(chat) { ChatSelectHandler(chat, state, 1) })
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Selection compares only chatId, so nothing is selected while state holds null.
        RadioButton(
            selected = state.value?.chatId == chat.chatId, onClick = remember(chat) { ChatSelectHandler(chat, state, 2) }
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = chat.title, style = TextStyle(fontSize = 16.sp))
            // Checks run in order and the first failing one wins. For example, a chat where
            // neither the bot nor the user is a member shows only the bot-not-member text.
            val statusText = if (!chat.isBotMember) {
                stringResource(id = R.string.telegram_bot_not_member)
            } else if (!chat.isBotActive) {
                stringResource(id = R.string.telegram_bot_not_active)
            } else if (!chat.isUserMember) {
                stringResource(id = R.string.telegram_user_not_member)
            } else {
                stringResource(id = R.string.telegram_user_and_bot_ready)
            }
            // Colour follows its own rule. It is green only when all three flags hold, and primary
            // when the bot is a member but inactive. Anything else is error, including an active
            // bot with a user who is not a member.
            val statusColor = if (chat.isBotMember && chat.isBotActive && chat.isUserMember) {
                Color.Green
            } else if (chat.isBotMember && !chat.isBotActive) {
                MaterialTheme.colors.primary
            } else {
                MaterialTheme.colors.error
            }
            Text(text = statusText, color = statusColor, style = TextStyle(fontSize = 12.sp))
        }
    }
}
