/*
 * Reloads the chat list in a coroutine launched in the given scope, so the caller returns at once.
 * When offline, it falls back to the cache. When online, it clears the cache, fetches fresh chats
 * for newChatId, and on failure restores the earlier cache. Results go both to onChatsLoaded and,
 * as a copy of the passed state, to onStateUpdate.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.xc.air3xctaddon.settings.hasInternet

/**
 * Reloads the chat list, falling back to cached chats when offline.
 */
fun refreshChats(
    onStateUpdate: (TelegramDialogState) -> Unit,
    onChatsLoaded: (List<TelegramChat>) -> Unit,
    context: Context,
    telegramClient: TelegramChatManager,
    state: TelegramDialogState,
    scope: CoroutineScope
) {
    scope.launch {
        // Read before the cache is cleared below, so the error path can restore it.
        val cachedChats = SettingsRepository.getCachedChats()
        if (!context.hasInternet()) {
            Log.w(
                "TelegramCommonDialogUtils",
                "No internet connection during refresh"
            )
            // Only a non-empty cache is handed to onChatsLoaded. With an empty one, only the
            // no-internet notice is reported, and the chats stay as they were in the passed state.
            if (cachedChats.isNotEmpty()) {
                Log.d(
                    "TelegramCommonDialogUtils",
                    "Using ${cachedChats.size} cached chats"
                )
                onStateUpdate(
                    state.copy(
                        isSendingStart = false,
                        chatError = context.getString(R.string.using_cached_chats),
                        chats = cachedChats
                    )
                )
                onChatsLoaded(cachedChats)
            } else {
                onStateUpdate(
                    state.copy(
                        isSendingStart = false,
                        chatError = context.getString(R.string.no_internet_cannot_refresh_chats)
                    )
                )
            }
            return@launch
        }

        // A failed fetch puts back the chats read above, for the next offline open. A fetch
        // started while another had cleared the cache has none to put back.
        SettingsRepository.clearCachedChats()
        Log.d("TelegramCommonDialogUtils", "Cleared cached chats for full refresh")
        // On success, onChatsLoaded runs before onStateUpdate. On failure, chatError takes the
        // localized message, which may be null.
        telegramClient.fetchChats(
            chatId = state.newChatId,
            onSuccess = { chats ->
                onChatsLoaded(chats)
                onStateUpdate(state.copy(chats = chats))
            },
            onError = { error ->
                if (cachedChats.isNotEmpty()) SettingsRepository.saveChats(cachedChats)
                onStateUpdate(
                    state.copy(
                        chatError = error.localizedMessage
                    )
                )
            }
        )
    }
}
