/*
 * Draws the body of a dropdown menu as one list that mixes header rows with selectable event rows.
 * Choosing an event reports it to the caller. It then closes the menu by clearing the shared
 * expanded flag. Headers and events are both indented by their level, at 16dp per step.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.HeaderItem

@Composable
fun ColumnScope.DropdownMenuContent(
    items: List<AppBase>,
    onItemClick: (EventItem) -> Unit,
    expandedState: MutableState<Boolean>,
) {
    // Height is capped at 300dp and the column scrolls, so a long item list stays inside the menu
    // instead of stretching it.
    Column(
        modifier = Modifier
            .heightIn(max = 300.dp)
            .verticalScroll(rememberScrollState())
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Items that are neither HeaderItem nor EventItem match no branch of the when and draw
        // nothing.
        items.forEach { item ->
            when (item) {
                is HeaderItem -> {
                    // Level 0 headers get extra top padding, bold weight and the darker blue,
                    // which sets apart the top-level groups. Deeper levels use semibold and the
                    // lighter blue. A level 2 header starts at 32dp.
                    Text(
                        text = item.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = (item.level * 16).dp,
                                top = if (item.level == 0) 8.dp else 4.dp,
                                end = 8.dp,
                                bottom = 4.dp,
                            ),
                        style = MaterialTheme.typography.subtitle1.copy(
                            color = if (item.level == 0) Color(0xFF1565C0) else Color(0xFF1976D2),
                            fontWeight = if (item.level == 0) FontWeight.Bold else FontWeight.SemiBold,
                        ),
                    )
                }

                is EventItem -> {
                    // The click lambda is remembered with onItemClick and item as keys, so it is
                    // rebuilt only when one of them changes. expandedState is not a key, so the
                    // lambda keeps the state object it captured when it was built.
                    val onClick = remember(onItemClick, item) {
                        {
                            onItemClick(item)
                            // The menu closes after the callback has run, on every selection.
                            expandedState.value = false
                        }
                    }
                    DropdownMenuItem(onClick = onClick) {
                        // The level indents the same way as a header's, so level 1 gives 16dp.
                        Text(
                            text = item.displayName,
                            modifier = Modifier.padding(start = (item.level * 16).dp),
                        )
                    }
                }
            }
        }
    }
}
