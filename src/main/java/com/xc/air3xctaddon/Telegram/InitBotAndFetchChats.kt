/*
 * Empty body: it returns without touching state and never calls onResult.
 */
package com.xc.air3xctaddon.Telegram

import android.content.Context

suspend fun initBotAndFetchChats(
    context: Context,
    state: TelegramDialogState,
    client: TelegramClient,
    onResult: (TelegramDialogState) -> Unit
) {
}
