/*
 * Draws one configured chat as a padded box with its title on the left and a small settings button
 * in the top-right corner. Tapping the button writes this row's bot into the shared stateHolder,
 * which is how the row hands the chosen chat to whatever reads that holder.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.TelegramConfiguredChat

@Composable
fun TelegramBotRow(bot: TelegramConfiguredChat, stateHolder: MutableState<Any?>) {
    // The box fills whatever space its parent gives it, so the row's size comes from the caller's
    // layout.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The 28dp end padding keeps the title clear of the 24dp button aligned to the top end,
        // and titles longer than two lines are cut off.
        Text(
            text = bot.chatTitle,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp, end = 28.dp),
            maxLines = 2,
            style = MaterialTheme.typography.body1
        )

        // The handler is remembered per bot, so a new one selecting the bot is built only when
        // this row's bot changes. stateHolder is not a key.
        IconButton(
            onClick = remember(bot) { { stateHolder.value = bot } },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(24.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = "Settings"
            )
        }
    }
}
