/*
 * Passes the current shared state to onResult unchanged and has no other effect.
 */
package com.xc.air3xctaddon.Telegram

import androidx.compose.runtime.MutableState

private suspend fun initializeStateNotifier(
    state: MutableState<TelegramDialogState>,
    onResult: (TelegramDialogState) -> Unit
) {
  onResult(state.value)
}
