/*
 * Shows a connected-status row with a colored status line and a username caption on the left, and
 * a close icon button on the right that calls onBackClick.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

class TelegramStatusRow(
    private val username: String,
    private val onBackClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the text column take all the width left over after the icon button,
            // so the button keeps its place at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.telegram_settings_status_connected),
                    style = MaterialTheme.typography.body2,
                    color = Color(0xFF2E7D32)
                )
                // The caption uses the same color as the status line at 70% opacity, making it a
                // lighter shade.
                Text(
                    text = stringResource(R.string.telegram_user_info_full, username),
                    style = MaterialTheme.typography.caption,
                    color = Color(0xFF2E7D32).copy(alpha = 0.7f)
                )
            }
            IconButton(onClick = onBackClick) {
                // A null content description leaves the icon without a spoken label for
                // accessibility services.
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        }
    }
}
