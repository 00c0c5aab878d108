/*
 * Adds one full-width row to a lazy list holding two buttons side by side. Each button's click
 * handler is a SettingsButtonClickListener built from the given context and a different number (2
 * or 3), and its label comes from ButtonLabelLambda.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Button
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun LazyListScope.actionButtonsRowItem(
    context: Context
) {
    item {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons have weight 1f, so after the 8 dp gap they split the remaining width
            // equally; on a 328 dp row each gets 160 dp.
            Button(
                onClick = SettingsButtonClickListener(context, 2),
                modifier = Modifier.weight(1f),
                content = ButtonLabelLambda.safeLandingButton
            )
            Button(
                onClick = SettingsButtonClickListener(context, 3),
                modifier = Modifier.weight(1f),
                content = ButtonLabelLambda.exportButton
            )
        }
    }
}
