/*
 * Refetches chats for the state's bot token and reports them; any failure reports an empty list
 * instead.
 */
package com.xc.air3xctaddon.Telegram

private fun permissionResult(
    client: TelegramClient,
    state: TelegramDialogState,
    onResult: (TelegramDialogState) -> Unit
) {
  client.fetchChats(
      botToken = state.botToken,
      onSuccess = { chats -> onResult(state.copy(chats = chats)) },
      onFailure = {
        onResult(state.copy(chats = emptyList()))
      }
  )
}
