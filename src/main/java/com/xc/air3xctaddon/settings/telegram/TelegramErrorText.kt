/*
 * Shows the dialog state's chatError in the theme's error color inside a padded column.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun TelegramErrorText(errorState: MutableState<TelegramDialogState>) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The !! means callers may compose this only while chatError is non-null; a null value
        // throws a NullPointerException during composition.
        Text(
            text = errorState.value.chatError!!,
            style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.error,
        )
    }
}
