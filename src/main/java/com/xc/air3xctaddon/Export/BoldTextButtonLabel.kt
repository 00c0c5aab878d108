/*
 * Proceed label in white bold text for row-scoped button content; the fixed white ignores the
 * theme's content color.
 */
package com.xc.air3xctaddon.Export

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.xc.air3xctaddon.R

@Composable
fun RowScope.BoldTextButtonLabel() {
    Text(
        stringResource(R.string.proceed),
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}
