/*
 * Fetches the chats for newChatId once, when the composable enters composition, and reports either
 * the list or the error message as a copy of the passed state.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Fetches the chats for the current dialog state.
 */
@Composable
fun PermissionLauncherChats(
    onStateUpdate: (TelegramDialogState) -> Unit,
    telegramClient: TelegramChatManager,
    state: TelegramDialogState
) {
    LaunchedEffect(Unit) {
        // Errors set chatError to the localized message, which may be null.
        telegramClient.fetchChats(
            chatId = state.newChatId,
            onSuccess = { chats ->
                onStateUpdate(state.copy(chats = chats))
            },
            onError = { error ->
                onStateUpdate(
                    state.copy(
                        chatError = error.localizedMessage
                    )
                )
            })
    }
}
