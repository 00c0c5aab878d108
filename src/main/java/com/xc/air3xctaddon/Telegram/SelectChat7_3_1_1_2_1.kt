/*
 * Binds one chat to the view model, and the suspending invoke() passes it to selectChat.
 */
package com.xc.air3xctaddon.Telegram

private class SelectChat7B(
    private val viewModel: TelegramDialogViewModel,
    private val chat: TelegramChat
) {
    suspend operator fun invoke() {
        viewModel.selectChat(chat)
    }
}
