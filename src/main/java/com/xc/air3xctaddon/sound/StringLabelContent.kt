/*
 * Shows one of four localized strings as a composable label, picked by an integer variant, and the
 * companion offers one shared instance for each variant. Variants 0, 1 and 2 each have their own
 * string, and any other value, negatives included, falls back to the fourth.
 */
package com.xc.air3xctaddon.sound

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

class StringLabelContent(private val variant: Int) {

    @Composable
    operator fun invoke(scope: RowScope) {
        when (variant) {
            0 -> Text(stringResource(R.string.control_type))
            1 -> Text(stringResource(R.string.current_value))
            2 -> Text(stringResource(R.string.selected_value_display_button))
            else -> Text(stringResource(R.string.available_values_display_button))
        }
    }

    companion object {
        /**
         * Each companion instance is created once and reused, and holds only its fixed variant.
         */
        val DROPDOWN_ITEM_FIRST: StringLabelContent = StringLabelContent(0)

        val DROPDOWN_ITEM_SECOND: StringLabelContent = StringLabelContent(1)

        val BUTTON_FIRST: StringLabelContent = StringLabelContent(2)

        val BUTTON_SECOND: StringLabelContent = StringLabelContent(3)
    }
}
