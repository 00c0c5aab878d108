/*
 * Stores a chat, and the suspending invoke() delegates its selection to the view model's
 * selectChat.
 */
package com.xc.air3xctaddon.Telegram

private class SelectChat7C(
    private val viewModel: TelegramDialogViewModel,
    private val chat: TelegramChat
) {
    suspend operator fun invoke() {
        viewModel.selectChat(chat)
    }
}
