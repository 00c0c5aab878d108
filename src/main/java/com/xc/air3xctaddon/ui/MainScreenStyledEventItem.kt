/*
 * Draws one entry of a mixed header-and-event list. items[index] is matched by type: headers
 * become styled titles, and event items become full-width clickable rows. Both kinds are indented
 * 16dp per level, so nesting depth shows as left padding. Clicks on an event row go through a
 * remembered MultiAction built from onClick and that item.
 */
package com.xc.air3xctaddon.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.HeaderItem
import com.xc.air3xctaddon.settings.exporttracklog.MultiAction

/**
 * The suppression covers the unchecked cast of the MultiAction to a no-argument function below.
 */
@Suppress("UNCHECKED_CAST")
class MainScreenStyledEventItem(
    private val items: List<AppBase>,
    private val onClick: (String) -> Unit
) {

    @Composable
    operator fun invoke(event: LazyItemScope, index: Int) {
        // The when has no else branch, so an item that is neither HeaderItem nor EventItem draws
        // nothing; index must be within items.
        when (val item = items[index]) {

            is HeaderItem -> {
                val title = item.title
                val level = item.level
                // Level 0 headers are bold, darker blue, with 16dp top padding. Deeper levels are
                // semibold and lighter blue, with 8dp top padding, and are indented by level times
                // 16dp; for example, level 2 starts 32dp in.
                Text(
                    text = title,
                    style = MaterialTheme.typography.h6.copy(
                        color = if (level == 0) Color(0xFF1565C0) else Color(0xFF1976D2),
                        fontWeight = if (level == 0) FontWeight.Bold else FontWeight.SemiBold
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = (level * 16).dp,
                            top = if (level == 0) 16.dp else 8.dp,
                            bottom = 4.dp
                        )
                )
            }

            is EventItem -> {
                // Keyed on onClick and item, the wrapper is rebuilt only when either one changes,
                // so clickable receives the same function across recompositions.
                val onClickWrapper = remember(onClick, item) {
                    MultiAction(4, onClick, item) as () -> Unit
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onClickWrapper)
                        .padding(
                            start = (item.level * 16).dp,
                            top = 4.dp, end = 8.dp, bottom = 4.dp
                        )
                ) {
                    // weight(1f) lets the name take all the row width left after padding.
                    Text(
                        text = item.name,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.body1
                    )
                }
            }
        }
    }
}
