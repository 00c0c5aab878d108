/*
 * Loads the chat list for the group's chatId and stages it as pendingChats, preselecting the chat
 * whose chatId equals the group's and otherwise keeping the previous selection.
 */
package com.xc.air3xctaddon

private suspend fun fetchChatsAfterPermission(
    client: TelegramChatStore,
    state: TelegramGroup,
    onGroupUpdate: (TelegramGroup) -> Unit
) {
    // Errors only set statusMessage and stop loading; hasError is left as it was.
    client.fetchChats(
        groupId = state.chatId,
        onSuccess = { chats ->
            onGroupUpdate(
                state.copy(
                    isLoading = false,
                    pendingChats = chats,
                    chatId = state.chatId,
                    selectedChat = chats.find { chat -> chat.chatId == state.chatId } ?: state.selectedChat,
                    pendingWpId = state.chat?.wppId
                )
            )
        },
        onError = { error ->
            onGroupUpdate(
                state.copy(
                    statusMessage = error,
                    isLoading = false
                )
            )
        }
    )
}
