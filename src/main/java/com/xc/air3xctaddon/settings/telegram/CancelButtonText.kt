/*
 * Shows the localized cancel label on one line, ending in an ellipsis when too long; it is
 * private, so only rows in this file can call it.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

@Composable
private fun RowScope.CancelButtonText() {
    Text(
        text = stringResource(R.string.telegram_cancel),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
