/*
 * Adds one full-width button to a lazy list. Its click handler is a SettingsDialogAction given 8
 * and the caller's Boolean state, and its label is ButtonLabelLambda.moreButton.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Button
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal fun LazyListScope.singleButtonItem(
    state: MutableState<Boolean>
) {
    item {
        Button(
            onClick = remember { SettingsDialogAction(8, state) },
            modifier = Modifier.fillMaxWidth(),
            content = ButtonLabelLambda.moreButton
        )
    }
}
