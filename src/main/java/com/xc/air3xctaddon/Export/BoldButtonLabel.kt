/*
 * Bold upload label text for a button; the RowScope receiver limits it to row-scoped content such
 * as a Button's.
 */
package com.xc.air3xctaddon.Export

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.xc.air3xctaddon.R

@Composable
fun RowScope.BoldButtonLabel() {
    Text(stringResource(R.string.upload), fontWeight = FontWeight.Bold)
}
