/*
 * Renders a button label from the button_discover string resource, drawn in medium weight with the
 * theme's button typography.
 */
package com.xc.air3xctaddon.configuration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.xc.air3xctaddon.R

/**
 * Declared on RowScope, so it can only be called inside a Row-scoped content lambda.
 */
@Composable
fun RowScope.FirstButtonLabel() {
    Text(
        text = stringResource(R.string.button_discover),
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.button
    )
}
