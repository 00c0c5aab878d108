/*
 * Builds the items of a dropdown menu from a map of option keys to labels: one DropdownMenuItem
 * per entry, in the map's iteration order, each showing its label through MenuItemText. caseId
 * chooses which click handler is built and how the key and the two states are cast, with String
 * keys in cases 0 and 2 and Int keys in case 1 and the else branch. Each handler is kept with
 * remember keyed on its option, so recomposition reuses it instead of building a new one.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.xc.air3xctaddon.RowConfig.MenuItemText
import com.xc.air3xctaddon.configuration.ConfigurationOptionSelector
import com.xc.air3xctaddon.settings.SettingsCallbackAction

/**
 * Dropdown menu content that lists one item per entry of [options]; [caseId] selects the action
 * each item runs.
 */
internal class ExportTracklogMenuContent(
    private val options: Map<out Any, String>,
    private val valueState: MutableState<out Any?>,
    private val expandedState: MutableState<out Any?>,
    private val caseId: Int
) : @Composable (ColumnScope) -> Unit {

  @Suppress("UNCHECKED_CAST")
  @Composable
  override fun invoke(column: ColumnScope) {
    // The key must have the type its case casts to: a wrong type throws ClassCastException.
    when (caseId) {
      0 -> {
        options.forEach { (option, label) ->
          DropdownMenuItem(
              onClick = remember(option) {
                // The remember block runs on first composition, so this cast fails while composing
                // and not at click time.
                SettingsCallbackAction(option as String, valueState as MutableState<Any?>, expandedState as MutableState<Any?>, 2)
              },
              content = { MenuItemText(label)(this) })
        }
      }

      // Here the remembered lambda builds a new SelectItemAction on every click and invokes it, so
      // the Int cast only happens when the item is clicked.
      1 -> {
        options.forEach { (option, label) ->
          DropdownMenuItem(
              onClick = remember(option) {
                { SelectItemAction(option as Int, valueState, expandedState).invoke(); Unit }
              },
              content = { MenuItemText(label)(this) })
        }
      }

      2 -> {
        options.forEach { (option, label) ->
          DropdownMenuItem(
              onClick = remember(option) {
                ConfigurationOptionSelector(option as String, valueState as MutableState<Any>,
                    expandedState as MutableState<Boolean>, 2)
              },
              content = { MenuItemText(label)(this) })
        }
      }

      else -> {
        options.forEach { (option, label) ->
          DropdownMenuItem(
              onClick = remember(option) {
                // Any caseId other than 0, 1 or 2 lands here.
                GliderTypeSelectAction(option as Int, valueState as MutableState<Int>,
                    expandedState as MutableState<Boolean>)
              },
              content = { MenuItemText(label)(this) })
        }
      }
    }
  }
}
