/*
 * Draws one full-width lazy-list row with two equal-width buttons 8dp apart. The left button
 * always opens the vario sound screen through a listener built with kind 0. The right button runs
 * the `onClick` supplied by the owner, which the launch-app label suggests starts that flow. The
 * `LazyItemScope` argument only lets the row be invoked as list item content.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class VarioButtonRow(private val onClick: () -> Unit, private val context: Context) {
    @Composable
    operator fun invoke(row: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = androidx.compose.ui.Alignment.Top
        ) {
            // A new listener is created on each click, so it always uses the current `context`.
            Button(
                onClick = { SettingsButtonClickListener(context, 0).invoke() },
                modifier = Modifier.weight(1f),
                content = ButtonLabelLambda.varioButton
            )
            // The call is wrapped in a lambda, so the callback held at click time is the one that
            // runs.
            Button(
                onClick = { onClick.invoke() },
                modifier = Modifier.weight(1f),
                content = ButtonLabelLambda.launchAppButton
            )
        }
    }
}
