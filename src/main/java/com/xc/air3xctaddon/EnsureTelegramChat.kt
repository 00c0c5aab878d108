/*
 * Re-confirms the group's selected chat with the chat store and publishes the outcome through
 * onGroupUpdate. Success clears any status message and error flag, while failure stores the error
 * text and sets hasError.
 */
package com.xc.air3xctaddon

suspend fun TelegramChatStore.ensureTelegramChat(
    state: TelegramGroup,
    onGroupUpdate: (TelegramGroup) -> Unit
) {
    // Nothing happens when the group has no chat or its chatId is empty.
    state.chat?.let { chatToSend ->
        if (chatToSend.chatId.isNotEmpty()) {
            ensureChat(
                chatToSend,
                onSuccess = {
                    state.copy(
                        chat = chatToSend,
                        statusMessage = null,
                        hasError = false
                    ).also { onGroupUpdate(it) }
                },
                onError = {
                        error ->
                    state.copy(
                        chat = chatToSend,
                        statusMessage = error,
                        hasError = true
                    ).also { onGroupUpdate(it) }
                }
            )
        }
    }
}
