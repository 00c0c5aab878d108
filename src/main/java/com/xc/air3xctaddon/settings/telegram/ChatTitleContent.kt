/*
 * Draws a chat's title centred in a box that fills its cell, inset by 8 dp.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Название чата по центру ячейки
 */
class ChatTitleContent(val chat: TelegramChat) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            contentAlignment = Alignment.Center
        ) {
            // With maxLines set to 2 and no overflow given, a longer title is clipped after its
            // second line.
            Text(
                text = chat.title,
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = MaterialTheme.typography.body1
            )
        }
    }
}
