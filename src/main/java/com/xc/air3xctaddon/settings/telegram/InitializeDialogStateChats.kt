/*
 * Loads the chat list each time the dialog's bot info changes to a non-null value. When offline,
 * it shows cached chats or an error. When online, it clears the cache, fetches fresh chats for
 * newChatId, and on failure writes the earlier cache back. A fetched result is written to the
 * shared state before it is passed to onStateUpdate.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.settings.hasInternet

/**
 * Loads the chat list once the bot info is known, using cached chats when offline.
 */
@Composable
fun InitializeDialogStateChats(
    context: Context,
    onStateUpdate: (TelegramDialogState) -> Unit,
    telegramClient: TelegramChatManager,
    state: MutableState<TelegramDialogState>
) {
    // Keyed on botInfo, so a new value from InitializeDialogStateBotInfo cancels any running pass
    // and starts a new one. A null botInfo does nothing.
    LaunchedEffect(state.value.botInfo) {
        state.value.botInfo?.let { botInfo ->
            Log.d("TelegramCommonDialogUtils", "Initializing chats, botInfo=${botInfo.username}")
            // Every outcome ends the loading, so the chat cards show.
            val cachedChats = SettingsRepository.getCachedChats()
            if (!context.hasInternet()) {
                Log.w("TelegramCommonDialogUtils", "No internet connection during chats fetch")
                // Offline with cached chats, for example three stored chats, the dialog shows
                // those three with a using-cached-chats notice and does not raise the offline
                // dialog.
                if (cachedChats.isNotEmpty()) {
                    Log.d(
                        "TelegramCommonDialogUtils",
                        "Using ${cachedChats.size} cached chats")
                    onStateUpdate(
                        state.value.copy(
                            isSendingStart = false,
                            isLoadingChats = false,
                            chatError = context.getString(R.string.using_cached_chats),
                            chats = cachedChats
                        )
                    )
                } else {
                    // With an empty cache there is nothing to show, so the offline dialog is
                    // raised instead.
                    onStateUpdate(
                        state.value.copy(
                            isSendingStart = false,
                            isLoadingChats = false,
                            chatError = context.getString(R.string.no_internet_cannot_refresh_chats),
                            showNoInternetDialog = true
                        )
                    )
                }
                return@LaunchedEffect
            }
            // The cache is cleared only when online, so the offline branch above can serve it; a
            // failed fetch puts back the chats read above (none when a refresh on resume had
            // already cleared them).
            SettingsRepository.clearCachedChats()
            // On success, the loading flag is cleared together with setting the new list. On
            // error, the chats read before clearing are saved back only if there were any, and the
            // offline dialog flag is checked again at failure time.
            telegramClient.fetchChats(
                chatId = state.value.newChatId,
                onSuccess = { chats ->
                    Log.d(
                        "TelegramCommonDialogUtils",
                        "Fetched fresh chats: ${chats.size}"
                    )
                    state.value = state.value.copy(chats = chats, isLoadingChats = false)
                    onStateUpdate(state.value)
                },
                onError = { error ->
                    if (cachedChats.isNotEmpty()) SettingsRepository.saveChats(cachedChats)
                    Log.e(
                        "TelegramCommonDialogUtils",
                        "Error fetching chats: ${error.message}", error
                    )
                    state.value = state.value.copy(
                        isLoadingChats = false,
                        chatError = error.localizedMessage ?: context.getString(R.string.api_error),
                        showNoInternetDialog = !context.hasInternet()
                    )
                    onStateUpdate(state.value)
                }
            )
        }
    }
}
