/*
 * Supplies a row-scoped composable lambda that shows the localized add-chat label on a single
 * line, cutting off overflow with an ellipsis, for use as a button's content slot.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

val ButtonLabelContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.telegram_add_chat),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
