/*
 * Renders one configured Telegram chat as a padded, start-aligned column: a caption-styled label
 * from a string resource, dimmed to 60% of the onSurface color's opacity, sits above the chat
 * title in body text.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.TelegramConfiguredChat

@Composable
fun ChatTargetSummary(chatData: TelegramConfiguredChat) {
    Column(
        modifier = Modifier.padding(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.add_bot_send_chat_id),
            style = MaterialTheme.typography.caption,
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Only chatTitle is read from chatData, so no other field of the chat changes what this
        // view shows.
        Text(
            text = chatData.chatTitle,
            style = MaterialTheme.typography.body1
        )
    }
}
