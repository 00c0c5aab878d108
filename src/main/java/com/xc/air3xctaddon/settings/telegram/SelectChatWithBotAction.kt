/*
 * Builds the click handler that moves from the setup dialog to picking a group in the Telegram
 * app; it goes ahead only once bot info has been loaded.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import com.xc.air3xctaddon.R

private fun SelectChatWithBotAction(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit,
    onDismiss: () -> Unit,
    telegramChatManager: TelegramChatManager
): () -> Unit = {
    val botInfo = state.botInfo
    Log.d("TelegramChatSetupDialog", "Select Chat with Bot clicked, botInfo=${botInfo?.username}")
    if (botInfo != null) {
        // Marks group selection as started and closes the dialog before Telegram is opened.
        updateState(state.copy(
            showTelegramSetupDialog = false,
            isSelectingGroup = true,
            isFetchingChatId = false
        ))
        onDismiss()
        telegramChatManager.telegramHelper.openTelegramToSelectGroup(telegramChatManager.context)
    } else {
        Log.e("TelegramChatSetupDialog", "Bot info unavailable")
        // Without bot info, the dialog stays open and shows the localized error instead.
        updateState(state.copy(errorMessage = telegramChatManager.getString(R.string.error_bot_info_unavailable)))
    }
}
