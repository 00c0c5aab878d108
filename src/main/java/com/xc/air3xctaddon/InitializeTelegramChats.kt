/*
 * Loads the chat list for the dialog once bot info is known, and does nothing when currentGroup
 * has none. Offline, it falls back to the SettingsRepository chat cache and reports an error only
 * when that cache is empty. Online, it clears the cache and fetches chats for the group's chatId.
 * Results are staged as pendingChats and published through onGroupUpdate, while currentGroup
 * itself is only read.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

suspend fun initializeTelegramChats(
    context: Context,
    onGroupUpdate: (TelegramGroup) -> Unit,
    chatStore: TelegramChatStore,
    currentGroup: MutableState<TelegramGroup>,
) {
    currentGroup.value.botInfo?.let { botInfo ->
        Log.d("TelegramCommonDialogUtils", "Initializing chats, botInfo=${botInfo.username}")
        val settingsRepository = SettingsRepository

        if (!TelegramNetworkHelper.isOnline(context)) {
            Log.w("TelegramCommonDialogUtils", "No internet connection during chats fetch")
            settingsRepository.cachedChats.also { cachedChats ->
                if (cachedChats.isNotEmpty()) {
                    Log.d("TelegramCommonDialogUtils", "Using ${cachedChats.size} cached chats")
                    // Cached chats are shown with an informational status, without setting
                    // hasError.
                    currentGroup.value.copy(
                        isLoading = false,
                        statusMessage = context.getString(R.string.telegram_using_cached_chats),
                        pendingChats = cachedChats
                    ).also { onGroupUpdate(it) }
                } else {
                    currentGroup.value.copy(
                        isLoading = false,
                        statusMessage = context.getString(R.string.telegram_no_internet),
                        hasError = true
                    ).also { onGroupUpdate(it) }
                }
            }
        } else {
            // Clear old chats cache, only once online, so the offline branch above still finds it
            settingsRepository.clearCachedChats()
            // The chatId is read once before the fetch, while the callbacks copy
            // currentGroup.value as it is when they run.
            val groupId = currentGroup.value.chatId
            // Success publishes the list without calling saveChats, which only refreshChats does,
            // and errors leave hasError unchanged.
            chatStore.fetchChats(
                groupId = groupId,
                onSuccess = { chats ->
                    currentGroup.value.copy(
                        isLoading = false,
                        pendingChats = chats
                    ).also { onGroupUpdate(it) }
                },
                onError = { error ->
                    currentGroup.value.copy(
                        statusMessage = context.getString(R.string.telegram_chat_list_error, error),
                        isLoading = false
                    ).also { onGroupUpdate(it) }
                }
            )
        }
    }
}
