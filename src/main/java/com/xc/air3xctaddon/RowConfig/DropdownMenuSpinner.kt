/*
 * Shows the current choice as bordered, clickable text that opens a menu. Clicking the text and
 * dismissing the menu each hand the expanded state to a DialogVisibilitySetter. Picking an Item
 * hands it, onOptionChange and both local states to SelectItemAction. The menu is capped at 300 dp
 * high. An empty option list shows a single "no items" entry instead.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

/**
 * A labelled spinner: the selected text opens a menu of [options], where an [Item] can be picked
 * and a [Header] only names the entries below it.
 */
@Composable
fun DropdownMenuSpinner(
    options: List<RowConfigMarker>,
    selectedOption: String,
    onOptionChange: (String) -> Unit,
    label: String,
    context: Context,
    modifier: Modifier
) {
    // Remembered without a key, so the menu's open state survives a change of selectedOption.
    val expanded = remember { mutableStateOf(false) }
    // Keyed by selectedOption, so the shown text starts over whenever the caller passes a new
    // value. Between such changes it holds whatever SelectItemAction leaves in it.
    val selected = remember(selectedOption) { mutableStateOf(selectedOption) }
    Column(modifier = modifier) {
        // An empty label draws no caption line at all.
        if (label.isNotEmpty()) Text(label, style = MaterialTheme.typography.caption)
        Box {
            Text(
                text = selected.value,
                modifier = Modifier.fillMaxWidth()
                    .border(1.dp, Color.Gray)
                    .clickable(onClick = DialogVisibilitySetter(6, expanded))
                    .padding(8.dp)
            )
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = DialogVisibilitySetter(7, expanded),
                modifier = Modifier.heightIn(max = 300.dp)
            ) {
                // With no options this entry is the only one, because the loop below then adds
                // nothing.
                if (options.isEmpty()) {
                    DropdownMenuItem(onClick = DialogVisibilitySetter(8, expanded)) {
                        Text(context.getString(R.string.no_items_available))
                    }
                }
                // A Header is plain bold Text, not a DropdownMenuItem, so tapping it does nothing.
                options.forEach { option ->
                    when (option) {
                        is Header -> Text(option.name, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
                        is Item -> DropdownMenuItem(
                            onClick = SelectItemAction(option, onOptionChange, selected, expanded),
                            content = { RowLabelText(option, 0)(this) }
                        )
                    }
                }
            }
        }
    }
}
