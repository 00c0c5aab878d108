/*
 * Draws one group tile: an icon picked from the label, the label's display text in bold and, for
 * every label except "Settings", a grey count of matching configs. The class is itself a
 * composable function, so a caller fixes the label and config list when building it and then
 * invokes it like a lambda. Nothing is stored between calls: the icon and the count are worked out
 * again on each composition.
 */
package com.xc.air3xctaddon.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.EventConfig

class ConfigItemLabel(
    val label: String,
    val configs: List<EventConfig>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The match is exact and case-sensitive. Any label not listed gets the flight icon,
        // including custom group names, "Vario" and "Uncategorized".
        val iconRes = when (label) {
            "Settings" -> R.drawable.ic_settings
            "Play sound" -> R.drawable.ic_volume
            "Safe Landing Reporting" -> R.drawable.ic_safe_landing_reporting
            "Telegram" -> R.drawable.ic_telegram
            "Zello" -> R.drawable.ic_zello
            "App launch" -> R.drawable.ic_launch
            "Tracklog export" -> R.drawable.track
            else -> R.drawable.flight
        }
        // The row fills the size its parent grants, so tile width and height come from the
        // caller's layout.
        Row(
            modifier = Modifier.fillMaxSize().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label doubles as the icon's accessibility description, so renaming a group
            // changes what screen readers announce.
            Image(
                painter = painterResource(iconRes),
                contentDescription = label,
                modifier = Modifier.size(48.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Center) {
                // The text is limited to two lines, so longer display names wrap once and are then
                // cut off.
                Text(
                    text = groupDisplayName(label),
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    style = MaterialTheme.typography.body1
                )
                // The settings group has no configs to count
                if (label != "Settings") {
                    // Counts by exact group name over the whole list passed in. For example, three
                    // configs with configGroup "Zello" show "(3)", and a group with none shows
                    // "(0)".
                    val count = configs.count { it.configGroup == label }
                    Text(
                        text = "($count)",
                        color = Color.Gray,
                        style = MaterialTheme.typography.body2
                    )
                }
            }
        }
    }
}
