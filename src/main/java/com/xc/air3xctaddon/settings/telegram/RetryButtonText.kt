/*
 * Shows the localized label for retrying the chat ID fetch inside a row, wrapping to two lines and
 * ending in an ellipsis beyond that.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

@Composable
private fun RowScope.RetryButtonText() {
    Text(
        stringResource(R.string.telegram_retry_fetching_chat_id),
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}
