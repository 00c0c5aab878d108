/*
 * Renders a button label from the platform's own localized OK string, with default text styling
 * rather than the button typography.
 */
package com.xc.air3xctaddon.configuration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun RowScope.OkButtonLabel() {
    Text(
        text = stringResource(android.R.string.ok)
    )
}
