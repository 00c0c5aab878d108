package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

// Button content that only shows the given label.
fun ButtonLabel(text: String): @Composable RowScope.() -> Unit = {
    Text(text = text)
}
