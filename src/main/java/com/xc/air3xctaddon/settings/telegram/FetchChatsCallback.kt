/*
 * Builds the result callbacks for Telegram bot-info and chat-list requests. Each one returns a
 * lambda that, when its request finishes, copies the state it was built with, turns off
 * isRefreshing and writes the outcome back through updateState. The error callbacks also store the
 * message in errorMessage and clear isFetchingChats.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import com.xc.air3xctaddon.settings.SettingsRepository

private fun RetrySuccessCallback(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit
) = { info: TelegramBotInfo ->
    Log.d("TelegramChatSetupDialog", "Retry succeeded: ${info.username}")
    val newState = state.copy(
        isRefreshing = false,
        botInfo = info
    )
    updateState(newState)
}

/**
 * Unlike the refresh and fetch error paths, this one also resets isSelectingGroup and
 * isFetchingChatId, which ends the whole group-selection flow.
 */
private fun ResumeFetchChatsErrorCallback(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit
) = { error: String ->
    Log.e("TelegramCommonDialogUtils", "Resume fetch chats failed: $error")
    updateState(state.copy(
        isRefreshing = false,
        errorMessage = error,
        isSelectingGroup = false,
        isFetchingChatId = false,
        isFetchingChats = false
    ))
}

private fun RefreshChatsErrorCallback(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit
) = { error: String ->
    Log.e("TelegramCommonDialogUtils", "Refresh chats failed: $error")
    val newState = state.copy(
        isRefreshing = false,
        errorMessage = error,
        isFetchingChats = false
    )
    updateState(newState)
}

/**
 * The state is updated before the list goes to SettingsRepository.saveChats, and an empty list is
 * passed on just like any other.
 */
private fun FetchChatsCallback(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit
) = { updatedChats: List<TelegramChat> ->
    val newState = state.copy(
        chats = updatedChats,
        isRefreshing = false
    )
    updateState(newState)
    SettingsRepository.saveChats(updatedChats)
    Log.d("TelegramCommonDialogUtils", "Fetched ${updatedChats.size} chats after permissions")
}

private fun FetchChatsErrorCallback(
    state: TelegramSetupState,
    updateState: (TelegramSetupState) -> Unit
) = { error: String ->
    Log.e("TelegramCommonDialogUtils", "Fetch chats error: $error")
    val newState = state.copy(
        isRefreshing = false,
        errorMessage = error,
        isFetchingChats = false
    )
    updateState(newState)
}
