package com.xc.air3xctaddon.configuration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.xc.air3xctaddon.R

// Lambda de conteúdo de botão com tema aplicado; useAlternateLabel seleciona entre os dois rótulos
fun ThemedButtonContent(useAlternateLabel: Boolean): @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(if (useAlternateLabel) R.string.stop_logging else R.string.start_logging),
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.button
    )
}
