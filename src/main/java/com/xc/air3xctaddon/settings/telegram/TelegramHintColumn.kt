/*
 * Shows which chat a Telegram task is bound to: a dimmed caption label above the configured chat's
 * title, stacked top-left inside 12dp of padding.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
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

class TelegramHintColumn(val configuredChat: TelegramConfiguredChat) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The label colour is onSurface at 60 percent alpha, which is fainter than the title,
            // since the title keeps the default content colour.
            Text(
                text = stringResource(R.string.telegram_dialog_bound_chat_label),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.caption
            )
            // A 4dp gap separates the label from the title. The title is shown exactly as stored,
            // with no fallback text when it is empty.
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = configuredChat.chatTitle,
                style = MaterialTheme.typography.body1
            )
        }
    }
}
