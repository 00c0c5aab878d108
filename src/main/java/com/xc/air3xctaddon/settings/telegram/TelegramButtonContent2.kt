package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

/**
 * Button content slot: a single-line label.
 */
val TelegramButtonContent2: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.settings_telegram_disconnect_btn), maxLines = 1, overflow = TextOverflow.Ellipsis)
}
