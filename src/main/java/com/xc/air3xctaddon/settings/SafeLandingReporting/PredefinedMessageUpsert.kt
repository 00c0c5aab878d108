/*
 * Shows a caption that holds one of two hint strings, chosen from the expanded state and the
 * showHint flag. The class itself implements a composable function type, so an instance can fill
 * any @Composable () -> Unit slot. Because expanded.value is read inside invoke, the text is
 * recomposed whenever that state changes.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

class PredefinedMessageUpsert(
    val expanded: MutableState<Boolean>,
    val showHint: Boolean
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Only the pair expanded=false and showHint=true gives the edit hint; the other three
        // combinations show the empty hint.
        val text = if (expanded.value || !showHint) {
            stringResource(R.string.safe_landing_reporting_empty_hint)
        } else {
            stringResource(R.string.safe_landing_reporting_edit_hint)
        }
        Text(
            text = text,
            style = MaterialTheme.typography.caption,
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.8f),
            modifier = Modifier.padding(12.dp)
        )
    }
}
