/*
 * Supplies button content as a composable RowScope lambda that shows the current text from shared
 * state on a single line.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

internal class ButtonLabelContent(
    private val text: MutableState<String>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {

        // Reading the state through the delegate makes this label recompose whenever the string
        // changes.
        val textMutable by text

        // An empty string shows the browse resource instead, and long text is cut with an
        // ellipsis.
        Text(
            text = textMutable.ifEmpty { stringResource(R.string.sound_browse) },
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
