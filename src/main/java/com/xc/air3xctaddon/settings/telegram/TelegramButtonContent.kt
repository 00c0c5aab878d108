/*
 * Row content for a Telegram button that shows the bot title string on one line and ends it with
 * an ellipsis when it does not fit.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

val telegramButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.telegram_bot_title),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
