package com.xc.air3xctaddon.settings.xctrack

import G1.c_2
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import com.xc.air3xctaddon.CapturedAction
import com.xc.air3xctaddon.RowConfig.MenuItemText
import com.xc.air3xctaddon.RowConfig.RowLabelText
import com.xc.air3xctaddon.configuration.ConfigurationOptionSelector
import com.xc.air3xctaddon.settings.exporttracklog.MenuStateSetterAction
import com.xc.air3xctaddon.sound.PlayState
import com.xc.air3xctaddon.sound.SoundComposables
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
     * 0 selects the string-list branch and any other value the sound-state branch. Only the two
     * public constructors set it.
     */
    val id: Int
    /**
     * Its real type depends on id: ArrayList<String> for 0, State<SoundState> for 1. The casts in
     * invoke rely on this pairing.
     */
    val items: Any
    val expanded: MutableState<Boolean>
    /**
     * MutableState<String> for id 0 and a (String) -> Unit callback for id 1. It is cast back in
     * invoke without a check.
     */
    val target: Any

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
                // An empty list still renders one item, so the open menu always has something to
                // click.
                if ((items as List<String>).isEmpty()) {
                    val onClick = remember { MenuStateSetterAction(7, expanded) }
                    DropdownMenuItem(
                        onClick = onClick,
                        content = ConfigIntroText.emptyOptionsText
                    )
                } else {
                    val value7 = (items as List<String>).iterator()

                    while (value7.hasNext()) {
                        val value = value7.next()
                        // Keyed on value, so if a different option lands at this position, a new
                        // selector is built instead of reusing one bound to the old option.
                        val onClick = remember(value) {
                            ConfigurationOptionSelector(
                                value,
                                target as MutableState<String?>,
                                expanded,
                                3
                            )
                        }
                        DropdownMenuItem(
                            onClick = onClick,
                            content = rememberComposableLambda(
                                -2060857206, true,
                                MenuItemText(
                                    value,
                                    6
                                )
                            ) as @Composable RowScope.() -> Unit
                        )
                    }
                }
            }

            else -> {
                // Reading .value during composition makes this menu recompose when the sound state
                // changes.
                val soundState: SoundState = (items as State<SoundState>).value
                // At most one branch matches, and a state of any other type renders no items.
                if (soundState is StopState) {
                    DropdownMenuItem(
                        onClick = c_2(3),
                        content = SoundComposables.stopStateText
                    )
                } else if (soundState is SoundListState) {
                    val value7: Iterator<String> = soundState.items.iterator()

                    while (value7.hasNext()) {
                        val value = value7.next()
                        val onSelect = target as (String) -> Unit
                        // The callback is part of the key, so passing a new onSelect rebuilds the
                        // cached click actions.
                        val onClick = remember(onSelect, value) {
                            CapturedAction(onSelect, value, expanded)
                        }
                        DropdownMenuItem(
                            onClick = onClick,
                            content = rememberComposableLambda(
                                -1841349434,
                                true,
                                MenuItemText(value, 7)
                            ) as @Composable RowScope.() -> Unit
                        )
                    }
                } else if (soundState is PlayState) {
                    val onClick = remember { MenuStateSetterAction(10, expanded) }
                    DropdownMenuItem(
                        onClick = onClick,
                        content = SoundComposables.playStateText
                    )
                } else if (soundState is SoundItem) {
                    val onClick = remember { MenuStateSetterAction(11, expanded) }
                    DropdownMenuItem(
                        onClick = onClick,
                        content = rememberComposableLambda(
                            -1917237442,
                            true,
                            RowLabelText(soundState, 3)
                        ) as @Composable RowScope.() -> Unit
                    )
                }
            }
        }
    }
}
