/*
 * Draws one row of the main screen's chip grid inside a lazy list. The entry at the given index in
 * groups becomes a set of equal-width cards, each 70dp tall. Each card shows its label through
 * ConfigItemLabel and sends clicks to a SettingsCallbackAction that shares expandedState. The
 * "Settings" chip is tinted with the primary colour at 12% alpha, and every other chip uses the
 * surface colour.
 */
package com.xc.air3xctaddon.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.settings.SettingsCallbackAction

class MainScreenGroupRow(
    private val groups: ArrayList<List<String>>,
    private val context: Context,
    private val expandedState: MutableState<String?>,
    private val labels: List<EventConfig>,
) {

    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke(group: LazyItemScope, index: Int) {
        // index must be within groups; each entry holds the chip labels for one row, and an
        // out-of-range index throws.
        val rowChips = groups[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            rowChips.forEach { chip ->
                val cardModifier = Modifier
                    .weight(1f)     // equal width
                    .height(70.dp)
                Card(
                    modifier = cardModifier,
                    elevation = 4.dp,
                    backgroundColor = if (chip == "Settings")
                        MaterialTheme.colors.primary.copy(alpha = 0.12f)
                    else
                        MaterialTheme.colors.surface,
                    onClick = SettingsCallbackAction(
                        chip,
                        context,
                        expandedState as MutableState<Any?>
                    )
                ) {
                    ConfigItemLabel(label = chip, configs = labels).invoke()
                }
            }
            // A lone chip gets a weighted spacer beside it, so the card takes 1f of 2f total
            // weight, half the row, matching the cards of a two-chip row.
            if (rowChips.size == 1) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
