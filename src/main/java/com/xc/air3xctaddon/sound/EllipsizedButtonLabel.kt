/*
 * Shows a one-line label that is cut off with an ellipsis when too long, and shows a localized
 * placeholder instead when the given text is empty.
 */
package com.xc.air3xctaddon.sound

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

class EllipsizedButtonLabel(private val text: String) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Only an empty string shows the placeholder, so text made only of spaces is shown as it
        // is.
        val buttonText = if (text.isEmpty()) {
            stringResource(R.string.placeholder_select_note)
        } else {
            text
        }
        Text(
            text = buttonText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
