/*
 * Wraps a fixed string as a callable row content that renders it as a single Text.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class MenuItemText(private val text: String) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(text)
    }
}
