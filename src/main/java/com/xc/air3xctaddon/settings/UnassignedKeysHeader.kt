/*
 * Filters the observed event list down to EventItem entries not covered elsewhere, then shows
 * their count and display names in one line of text from a string resource.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R

/** Header row showing how many of the listed events pass the filter below, with their labels. */
class UnassignedKeysHeader(val items: State<List<Any>>) {
    /**
     * This reads items.value while composing, so it recomposes when the list changes. Names match
     * exactly: "MyZelloEvent" is skipped because Zello may appear anywhere, while "X_BUTTON_1"
     * stays because BUTTON_ is checked only as a prefix.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Skip events already in the known list, "BUTTON_" events, Zello events and KeyEvent
        val unassignedKeyLabels = items.value
            .filterIsInstance<EventItem>()
            .filter { event ->
                !MainViewModel.knownEvents.any { it is EventItem && it.name == event.name } &&
                !event.name.startsWith("BUTTON_") &&
                !event.name.contains("Zello") &&
                event.name != "KeyEvent"
            }
            .map { it.displayName }
        // With labels Alt and Menu this gives "(Alt, Menu)"; with none it is empty and the count
        // is 0.
        val labelsText = if (unassignedKeyLabels.isNotEmpty()) "(${unassignedKeyLabels.joinToString(", ")})" else ""
        // config_unassigned_keys receives the count first and the bracketed labels second.
        Text(
            text = stringResource(R.string.config_unassigned_keys, unassignedKeyLabels.size, labelsText),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            style = MaterialTheme.typography.body1
        )
    }
}
