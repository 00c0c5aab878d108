/*
 * Holds one chat, and a suspending invoke() hands it to the view model's selectChat.
 */
package com.xc.air3xctaddon.Telegram

private class SelectChat6(
    private val viewModel: TelegramDialogViewModel,
    private val chat: TelegramChat
) {
    suspend operator fun invoke() {
        viewModel.selectChat(chat)
    }
}
