/*
 * Button label for a Row that offers selecting a message once any messages exist, and otherwise
 * shows the given fallback text.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

class TelegramButtonLabel(
    private val fallbackText: String,
    private val messagesState: State<List<*>>,
    // Tells the two call sites apart; both render the same label
    private val variant: Int
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Only emptiness matters here: an empty list shows the fallback, and variant is not read.
        val effectiveMessages = messagesState.value
        Text(text = if (effectiveMessages.isNotEmpty()) stringResource(R.string.button_select_message) else fallbackText)
    }
}
