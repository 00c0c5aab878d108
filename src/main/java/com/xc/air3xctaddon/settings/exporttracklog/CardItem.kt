package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Stateless list item: a full-width card in the surface colour. Its body is the shared
 * HintTextContent, so every use shows the same content.
 */
object CardItem : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = MaterialTheme.colors.surface,
            content = { HintTextContent() }
        )
    }
}
