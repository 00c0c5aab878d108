/*
 * Composable row content that shows the instant lift window as enabled or disabled, chosen by a
 * flag fixed when the instance is built.
 */
package com.xc.air3xctaddon.settings.instantlift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

class LiftLabel(private val enabled: Boolean) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(text = if (enabled) stringResource(R.string.instant_lift_window_enabled) else stringResource(R.string.instant_lift_window_disabled))
    }
}
