/*
 * Keeps a chat and a view model, and calling the suspending invoke() forwards that chat to
 * selectChat.
 */
package com.xc.air3xctaddon.Telegram

private class SelectChat7(
    private val viewModel: TelegramDialogViewModel,
    private val chat: TelegramChat
) {
    suspend operator fun invoke() {
        viewModel.selectChat(chat)
    }
}
