/*
 * Maps a fixed integer to one piece of text, mostly button labels and one list header, so each
 * preset instance in the companion object renders its own label when invoked inside a composition.
 * The companion builds fifteen instances with values 0 through 14, plus seven RowScope lambdas
 * that can be passed straight in as button content. Several values share a resource: 0, 6 and 7
 * all show the platform OK string, and 3 and 8 the platform Cancel string.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

// Composable label content shared by several buttons and one list header; callCount picks which one is shown.
class ButtonLabelLambda(
  private val callCount: Int
) {
  @Composable
  operator fun invoke() {
    // Any value outside 0..13 reaches else and shows fallback_button_label, including negatives
    // and the 14 used by fallbackLabel. Each branch reads its text through stringResource, so it
    // follows the current configuration's locale.
    when (callCount) {
      0 -> Text(stringResource(android.R.string.ok))
      1 -> Text(stringResource(R.string.dialog_button_confirm))
      // Only value 2 sets a style, h6 from the Material typography, since it fills a list header
      // rather than a button.
      2 -> Text(stringResource(R.string.list_header_title), style = MaterialTheme.typography.h6)
      3 -> Text(stringResource(android.R.string.cancel))
      4 -> Text(stringResource(R.string.dialog_button_cancel))
      5 -> Text(stringResource(R.string.dialog_button_save))
      6 -> Text(stringResource(android.R.string.ok))
      7 -> Text(stringResource(android.R.string.ok))
      8 -> Text(stringResource(android.R.string.cancel))
      9 -> Text(stringResource(R.string.delete))
      10 -> Text(stringResource(R.string.edit_button_label))
      11 -> Text(stringResource(R.string.delete_button_label))
      12 -> Text(stringResource(R.string.remove))
      13 -> Text(stringResource(R.string.add_button_label))
      else -> Text(stringResource(R.string.fallback_button_label))
    }
  }

  /**
   * Some field names and texts pair less plainly: primaryLabel (4) shows dialog_button_cancel,
   * secondaryLabel (1) dialog_button_confirm, confirmAction (11) delete_button_label and
   * defaultLabel (13) add_button_label.
   */
  companion object {
    @JvmField
    val okLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 0)
    @JvmField
    val secondaryLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 1)
    @JvmField
    val headerItem: ButtonLabelLambda = ButtonLabelLambda(callCount = 2)
    @JvmField
    val cancelLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 3)
    @JvmField
    val primaryLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 4)
    @JvmField
    val saveLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 5)
    @JvmField
    val confirmLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 6)
    @JvmField
    val okConfirmLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 7)
    @JvmField
    val cancelAction: ButtonLabelLambda = ButtonLabelLambda(callCount = 8)
    @JvmField
    val deleteLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 9)
    @JvmField
    val editLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 10)
    @JvmField
    val confirmAction: ButtonLabelLambda = ButtonLabelLambda(callCount = 11)
    @JvmField
    val removeLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 12)
    @JvmField
    val defaultLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 13)
    @JvmField
    val fallbackLabel: ButtonLabelLambda = ButtonLabelLambda(callCount = 14)

    // Labels of the settings screen's buttons (the missing SettingsLambdasC.lambda08 to lambda11),
    // composable lambdas that Kotlin hands to Button content directly.
    @JvmField val varioButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_button_vario)) }
    @JvmField val launchAppButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_button_launch_app)) }
    @JvmField val zelloButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.zello)) }
    @JvmField val telegramButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_button_telegram)) }
    @JvmField val safeLandingButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_button_safe_landing)) }
    @JvmField val exportButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_button_export)) }
    @JvmField val moreButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_button_more)) }
  }
}
