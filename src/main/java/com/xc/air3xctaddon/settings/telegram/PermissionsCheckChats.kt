/*
 * Queries the bot's status in the selected chat each time the selection changes, and reports the
 * result as a copy of the passed state.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Checks the bot status in the selected chat whenever the selection changes.
 */
@Composable
fun PermissionsCheckChats(
    onStateUpdate: (TelegramDialogState) -> Unit,
    telegramClient: TelegramChatManager,
    state: TelegramDialogState
) {

    LaunchedEffect(state.selectedChat) {
        // A null selection, or one with an empty chatId, skips the check and reports nothing. On
        // error, botStatus is reported as null while the selection is kept.
        if (state.selectedChat != null && state.selectedChat.chatId.isNotEmpty()) {
            telegramClient.checkBotStatus(
                chat = state.selectedChat,
                onSuccess = { status ->
                    onStateUpdate(
                        state.copy(botStatus = status, selectedChat = state.selectedChat)
                    )
                },
                onError = { error ->
                    onStateUpdate(
                        state.copy(
                            botStatus = null,
                            selectedChat = state.selectedChat
                        )
                    )
                }
            )
        }
    }
}
