/*
 * Starts a bot-status check for the chosen chat. It wires a BotStatusCallback and a
 * TelegramPermissionHandler, and both report new dialog states through onResult, starting from
 * dialogState.
 */
package com.xc.air3xctaddon.settings.telegram

suspend fun selectGroupChat(
    telegramChatManager: TelegramChatManager,
    chat: TelegramChat,
    onResult: (TelegramDialogState) -> Unit,
    dialogState: TelegramDialogState,
    statusMessage: String,
    errorMessage: String
) {
    val botStatusCallback = BotStatusCallback(onResult, chat, dialogState)
    val permissionHandler = TelegramPermissionHandler(statusMessage, errorMessage, onResult, dialogState, telegramChatManager)
    telegramChatManager.checkBotStatus(chat, botStatusCallback, permissionHandler)

}
