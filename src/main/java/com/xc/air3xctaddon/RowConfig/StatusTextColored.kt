/*
 * Renders the weak-lift task label inside a row, gray when enabled is false.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.xc.air3xctaddon.R

class StatusTextColored(private val enabled: Boolean) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            stringResource(R.string.task_toggle_weaklift),
            color = if (enabled) {
                // With Color.Unspecified, Text falls back to the color from the current text style
                // or content color.
                Color.Unspecified
            } else {
                Color.Gray
            }
        )
    }
}
