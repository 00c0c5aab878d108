package com.xc.air3xctaddon.configuration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.xc.air3xctaddon.R

// Lambda de conteúdo de Button
val ButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.ok),
        fontWeight = FontWeight.Medium
    )
}
