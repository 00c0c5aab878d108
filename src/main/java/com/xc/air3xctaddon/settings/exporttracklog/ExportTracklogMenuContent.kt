package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.xc.air3xctaddon.RowConfig.MenuItemText
import com.xc.air3xctaddon.configuration.ConfigurationOptionSelector
import com.xc.air3xctaddon.settings.SettingsCallbackAction

/**
 * Dropdown menu content that lists one item per entry of [options]; [caseId] selects the action
 * each item runs and how its label is drawn.
 */
internal class ExportTracklogMenuContent(
    private val options: Map<out Any, String>,
    private val valueState: MutableState<out Any?>,
    private val expandedState: MutableState<out Any?>,
    private val caseId: Int
) : (ColumnScope, Composer, Int) -> Unit {

  // The Compose compiler gives this lambda the (ColumnScope, Composer, Int) shape used by invoke.
  @Suppress("UNCHECKED_CAST")
  private val menuItems: @Composable ColumnScope.() -> Unit = {
    when (caseId) {
      // Each case casts the option keys to one type; a key of any other type throws
      // ClassCastException when its item is first composed.
      0 -> {
        // remember keyed on the option keeps one click action per entry across recompositions; a
        // different key builds a new action.
        options.forEach { (option, label) ->
          DropdownMenuItem(
              onClick = remember(option) {
                // Cases 0 and 2 need String keys; cases 1 and the rest need Int keys.
                SettingsCallbackAction(option as String, valueState, expandedState, 2)
              },
              content = MenuItemText(label, 1) as @Composable RowScope.() -> Unit)
        }
      }

      1 -> {
        options.forEach { (option, label) ->
          DropdownMenuItem(
              onClick = remember(option) {
                SelectItemAction(option as Int, valueState, expandedState)
              },
              content = MenuItemText(label, 2) as @Composable RowScope.() -> Unit)
        }
      }

      2 -> {
        options.forEach { (option, label) ->
          DropdownMenuItem(
              onClick = remember(option) {
                ConfigurationOptionSelector(option as String, valueState, expandedState, 2)
              },
              content = MenuItemText(label, 3) as @Composable RowScope.() -> Unit)
        }
      }

      else -> {
        // Every caseId other than 0, 1 or 2 lands here.
        options.forEach { (option, label) ->
          DropdownMenuItem(
              onClick = remember(option) {
                GliderTypeSelectAction(option as Int, valueState, expandedState)
              },
              content = MenuItemText(label, 5) as @Composable RowScope.() -> Unit)
        }
      }
    }
  }

  /**
   * Forwards the framework call, with its Composer and change flags, straight to menuItems.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(column: ColumnScope, composer: Composer, changed: Int) {
    (menuItems as (ColumnScope, Composer, Int) -> Unit).invoke(column, composer, changed)
  }
}
