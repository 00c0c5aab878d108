package com.xc.air3xctaddon.Telegram

private class SetupGroup4(
    private val viewModel: TelegramDialogViewModel,
    private val callback: (Any?) -> Unit,
    private val state: com.xc.air3xctaddon.Telegram.TelegramDialogState
) {
    /**
     * Builds new handler objects on every call; must run inside a coroutine.
     */
    suspend operator fun invoke() {
        // Both handlers share the caller's callback and dialog state
        viewModel.showChatPicker(
            StateCallback(callback, state, 4),
            ChatPickerCallback(callback, viewModel, state)
        )
    }
}
