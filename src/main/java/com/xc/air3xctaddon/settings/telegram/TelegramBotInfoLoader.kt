package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.UiCallbacks

suspend fun loadBotInfo(telegramBotHelper: TelegramBotHelper, botUsername: MutableState<String?>) {
    // Only the result callback receives botUsername; onError never gets it.
    val onResult = StateUpdateCallback(11, botUsername)
    val onError = UiCallbacks(19)
    telegramBotHelper.getBotInfo(onResult, onError)
}
