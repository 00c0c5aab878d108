/*
 * Shows the localized confirm label inside a row, wrapping to at most two lines before ending in
 * an ellipsis; it is private to this file.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

@Composable
private fun RowScope.ConfirmButtonText() {
    Text(
        text = stringResource(R.string.telegram_confirm),
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}
