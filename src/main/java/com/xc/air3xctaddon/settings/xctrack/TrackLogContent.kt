/*
 * Renders a scrollable track-log export form. It has a dropdown for picking a key from entries, a
 * name field and an export button, followed by a list of deletable event items. The constructor's
 * MutableState holders carry the menu's open flag, the chosen key, the typed name and the error
 * text. The callbacks built from these holders write back into the same state the UI reads, so
 * every change causes a recomposition. The export button is enabled only once both the key and the
 * name are non-empty, and a non-null error message is shown beneath it.
 */
package com.xc.air3xctaddon.settings.xctrack

import android.content.Context
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.RowButtonLabelContent
import com.xc.air3xctaddon.RowConfig.SettingsStateSetter
import com.xc.air3xctaddon.settings.exporttracklog.MenuStateSetterAction
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.currentComposer
import com.xc.air3xctaddon.compat.content

/**
 * The suppression covers the casts below that turn the typed MutableState fields into
 * MutableState<Any?> before handing them to the shared setter actions.
 */
@Suppress("UNCHECKED_CAST")
class TrackLogContent(
    val entries: List<String>,
    val menuExpanded: MutableState<Boolean>,
    val keyText: MutableState<String>,
    val nameText: MutableState<String>,
    val scope: CoroutineScope,
    val viewModel: MainViewModel,
    val context: Context,
    val errorMessage: MutableState<String?>,
    val trackItems: State<List<Any>>
) {
    /**
     * The operator lets callers treat an instance like a composable function, passing the padding
     * the parent layout reserves.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The outer padding is applied first and the fixed 16dp inset second. The scroll modifier
        // comes last, so the scrolling region sits inside both.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With no entries, this notice appears and the key button below is also disabled, so
            // the menu cannot be opened from it.
            if (entries.isEmpty()) {
                Text(
                    text = stringResource(R.string.xctrack_track_log_none),
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colors.error
                )
            }
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // Wrapping the callback in remember keeps one action object across recompositions
                // instead of building a new one each time.
                Button(
                    onClick = remember { MenuStateSetterAction(5, menuExpanded as MutableState<Any?>) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = entries.isNotEmpty()
                ) {
                    RowButtonLabelContent(6, keyText).invoke(this)
                }
                // Visibility follows menuExpanded.value, so whichever callback flips that state
                // opens or closes the menu. The 300dp height cap makes a long entry list scroll
                // inside the menu.
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = remember { MenuStateSetterAction(6, menuExpanded as MutableState<Any?>) },
                    modifier = Modifier.fillMaxWidth().heightIn(max = 300.dp)
                ) {
                    // ArrayList(entries) gives the menu content its own new list instead of the
                    // constructor's list.
                    DropdownMenuContent(ArrayList(entries), menuExpanded, keyText).invoke(this)
                }
            }
            // The remembered setter targets nameText itself, so each edit flows back into the
            // value this field displays.
            OutlinedTextField(
                value = nameText.value,
                onValueChange = remember { SettingsStateSetter(17, nameText as MutableState<Any?>) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = XCTrackComposables.labelContent.content()
            )
            // The enabled check reads both states on every recomposition. For example, a chosen
            // key with an empty name keeps the button disabled.
            Button(
                onClick = ExportButtonAction(scope, keyText, nameText, viewModel, context, errorMessage),
                modifier = Modifier.fillMaxWidth(),
                enabled = keyText.value.isNotEmpty() && nameText.value.isNotEmpty(),
                content = MenuLabelLambda.buttonLabel
            )
            // A null message renders nothing, so clearing errorMessage removes this text.
            errorMessage.value?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(8.dp),
                    color = MaterialTheme.colors.error
                )
            }
            // List the remaining event entries, each with a delete button
            trackItems.value.filterIsInstance<EventItem>()
                .filter { entry ->
                    MainViewModel.knownEvents.none { existing ->
                        (existing as? EventItem)?.name == entry.name
                    }
                }
                .filterNot { entry ->
                    entry.name.startsWith("BUTTON_") ||
                    entry.name.contains("Zello") ||
                    entry.name == "KeyEvent"
                }
                .let { filteredEntries ->
                    if (filteredEntries.isNotEmpty()) {
                        // The header appears only when at least one entry survives both filters
                        // above.
                        Text(
                            text = stringResource(R.string.default_track_entries_header),
                            modifier = Modifier.padding(top = 16.dp),
                            style = MaterialTheme.typography.h6
                        )
                        filteredEntries.forEach { entry ->
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                val itemType = entry.displayName
                                // An empty name falls back to the no_name string so the row still
                                // renders.
                                val itemName = entry.name.ifEmpty { stringResource(R.string.no_name) }
                                // Giving the label weight(1f) lets it take the leftover width,
                                // which keeps the delete button at the row's end.
                                Text(
                                    text = stringResource(R.string.item_formatter, itemType, itemName),
                                    modifier = Modifier.weight(1f)
                                )
                                // Each row's action receives its own entry, so a tap deletes only
                                // that item.
                                IconButton(
                                    onClick = DeleteEventAction(scope, viewModel, entry, context)
                                ) {
                                    DeleteEventIconContent(entry).invoke(currentComposer, 0)
                                }
                            }
                        }
                    }
                }
        }
    }
}
