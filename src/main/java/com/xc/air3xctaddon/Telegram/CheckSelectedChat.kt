/*
 * Asks the Telegram client to validate the selected chat and reports the outcome through onResult
 * as a copy of the given state.
 */
package com.xc.air3xctaddon.Telegram

private suspend fun checkSelectedchat(
    state: TelegramDialogState,
    client: TelegramClient,
    onResult: (TelegramDialogState) -> Unit
) {
  val currentDialogState = state
  // Nothing is reported when no chat is selected or its chatId is empty, so onResult may never
  // run.
  currentDialogState.selectedChat?.let { selectChat ->
    if (selectChat.chatId.isNotEmpty()) {
      client.checkChat(
          chat = selectChat,
          onSuccess = { isValid, isAdmin, canPinMessages ->
            onResult(
                currentDialogState.copy(
                    chatCheckResult =
                        TelegramBotController.ChatCheckResult(isValid, isAdmin, canPinMessages)
                )
            )
          },
          onFailure = { code ->
            onResult(
                currentDialogState.copy(
                    chatSelectionError = true,
                    message =
                        when (code) {
                          // Only 408 gets its own timeout wording; every other code shares the
                          // generic message.
                          408 -> "Request timeout (HTTP $code)"
                          else -> "Failed to check chat (HTTP $code)"
                        }
                )
            )
          }
      )
    }
  }
}
