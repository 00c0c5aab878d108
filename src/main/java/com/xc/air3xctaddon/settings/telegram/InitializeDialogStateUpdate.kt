package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

/**
 * Reports every change of the Telegram dialog state to the caller.
 */
@Composable
fun InitializeDialogStateUpdate(
    onStateUpdate: (TelegramDialogState) -> Unit,
    state: MutableState<TelegramDialogState>
) {
    // Restarts only when the new state is unequal to the previous one, so the first value is
    // reported too and identical copies are not.
    LaunchedEffect(state.value) {
        onStateUpdate(state.value)
    }
}
