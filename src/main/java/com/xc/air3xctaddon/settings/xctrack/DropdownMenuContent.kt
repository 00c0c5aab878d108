/*
 * Renders dropdown entries in one of two modes, chosen by the public constructor that built the
 * object. The string-list mode writes the picked option into a MutableState. The sound mode reads
 * a State<SoundState> and shows entries for its current variant. Both modes keep their inputs in
 * untyped fields and cast them back inside invoke, so the id set by the constructor decides how
 * items and target are read. Callers invoke it with the ColumnScope of the enclosing menu.
 */
package com.xc.air3xctaddon.settings.xctrack

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import androidx.compose.runtime.remember
import com.xc.air3xctaddon.RowConfig.MenuItemText
import com.xc.air3xctaddon.RowConfig.RowLabelText
import com.xc.air3xctaddon.configuration.ConfigurationOptionSelector
import com.xc.air3xctaddon.settings.exporttracklog.MenuStateSetterAction
import com.xc.air3xctaddon.sound.PlayState
import com.xc.air3xctaddon.sound.SoundItem
import com.xc.air3xctaddon.sound.SoundListState
import com.xc.air3xctaddon.sound.SoundState
import com.xc.air3xctaddon.sound.StopState

/**
 * Content of a dropdown menu: either a list of string options written into a selected value
 * (id 0), or the entries matching the current sound state (id 1).
 */
class DropdownMenuContent {

    /**
     * Mode tag: 0 comes from the string-list constructor and 1 from the sound constructor; invoke
     * treats every value other than 0 as sound mode.
     */
    val id: Int
    /**
     * Holds the option list in mode 0 or the sound State in mode 1; target holds the
     * selected-value state or the onSelect callback, respectively.
     */
    val items: Any
    val expanded: MutableState<Boolean>
    val target: Any

    /**
     * Private so that id always matches the types stored in items and target; only the two public
     * constructors can create instances.
     */
    private constructor(
        id: Int,
        items: Any,
        expanded: MutableState<Boolean>,
        target: Any
    ) {
        this.id = id
        this.items = items
        this.expanded = expanded
        this.target = target
    }

    constructor(
        items: ArrayList<String>,
        expanded: MutableState<Boolean>,
        selectedValue: MutableState<String>
    ) : this(0, items, expanded, selectedValue)

    @Suppress("UNCHECKED_CAST")
    constructor(
        soundState: State<SoundState>,
        onSelect: (String) -> Unit,
        expanded: MutableState<Boolean>
    ) : this(1, soundState, expanded, onSelect)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        when (id) {
            0 -> {
                // An empty list still yields one "no options" entry, so the menu never opens
                // blank.
                if ((items as List<String>).isEmpty()) {
                    val onClick = remember { MenuStateSetterAction(7, expanded as MutableState<Any?>) }
                    DropdownMenuItem(
                        onClick = onClick,
                        content = { Text(stringResource(R.string.no_options)) }
                    )
                } else {
                    val options = (items as List<String>).iterator()

                    while (options.hasNext()) {
                        val value = options.next()
                        // Keyed on value so each option keeps its own remembered selector across
                        // recompositions; a position whose value changes gets a new selector.
                        val onClick = remember(value) {
                            ConfigurationOptionSelector(
                                value,
                                target as MutableState<Any>,
                                expanded,
                                3
                            )
                        }
                        DropdownMenuItem(
                            onClick = onClick,
                            content = { MenuItemText(value).invoke(this) }
                        )
                    }
                }
            }

            else -> {
                // Reading .value inside composition subscribes this menu to the state, so it
                // recomposes when the sound state changes.
                val soundState: SoundState = (items as State<SoundState>).value
                // At most one branch matches the current variant; a state of any other type
                // renders no entries.
                if (soundState is StopState) {
                    DropdownMenuItem(
                        onClick = remember { MenuStateSetterAction(9, expanded as MutableState<Any?>) },
                        content = { Text(stringResource(R.string.sound_stop)) }
                    )
                } else if (soundState is SoundListState) {
                    val options: Iterator<String> = soundState.items.iterator()

                    while (options.hasNext()) {
                        val value = options.next()
                        // This unchecked cast holds because only the sound constructor sets id to
                        // 1, and that constructor stores onSelect in target.
                        val onSelect = target as (String) -> Unit
                        // Selecting an entry passes its text to onSelect and then closes the menu;
                        // keying on both rebuilds the handler when the callback or the entry
                        // changes.
                        val onClick = remember(onSelect, value) {
                            { onSelect(value); expanded.value = false }
                        }
                        DropdownMenuItem(
                            onClick = onClick,
                            content = { MenuItemText(value).invoke(this) }
                        )
                    }
                } else if (soundState is PlayState) {
                    val onClick = remember { MenuStateSetterAction(10, expanded as MutableState<Any?>) }
                    DropdownMenuItem(
                        onClick = onClick,
                        content = { Text(stringResource(R.string.sound_play)) }
                    )
                } else if (soundState is SoundItem) {
                    val onClick = remember { MenuStateSetterAction(11, expanded as MutableState<Any?>) }
                    DropdownMenuItem(
                        onClick = onClick,
                        content = { RowLabelText(soundState, 3).invoke(this) }
                    )
                }
            }
        }
    }
}
