/*
 * Supplies composable row content that shows one of four labels, chosen by an integer variant
 * fixed at construction; the companion holds one shared instance for each variant from 0 to 3.
 */
package com.xc.air3xctaddon.settings.instantlift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

class ButtonLabel(private val variant: Int) : @Composable (RowScope) -> Unit {
    companion object {
        @JvmField val labelOne = ButtonLabel(0)
        @JvmField val labelTwo = ButtonLabel(1)
        @JvmField val labelThree = ButtonLabel(2)
        @JvmField val labelFour = ButtonLabel(3)
    }

    @Composable
    override fun invoke(scope: RowScope) {
        // Variant 2 and any other value both show the platform OK string, but only the else
        // branch, reached by labelFour (3), also applies the theme's button typography.
        when (variant) {
            0 -> {
                Text(text = stringResource(R.string.instant_lift_button))
            }
            1 -> {
                Text(text = stringResource(R.string.settings_vario_button))
            }
            2 -> {
                Text(text = stringResource(android.R.string.ok))
            }
            else -> {
                Text(text = stringResource(android.R.string.ok), style = MaterialTheme.typography.button)
            }
        }
    }
}
