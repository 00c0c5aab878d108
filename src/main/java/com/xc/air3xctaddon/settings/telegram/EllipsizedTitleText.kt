/*
 * Renders a one-line button label inside a Row: the formatted message title when one is set, and
 * otherwise a prompt to configure the content, ellipsized when too long.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.xc.air3xctaddon.R

class EllipsizedTitleText(
    private val titleState: State<String?>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // A title made only of spaces counts as blank and shows the prompt.
        Text(
            text = if (!titleState.value.isNullOrBlank()) stringResource(R.string.format_message_button, titleState.value ?: "") else stringResource(R.string.configure_message_content_text),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
