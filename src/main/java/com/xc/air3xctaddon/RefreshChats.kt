/*
 * Reloads the chat list for a group, reports each outcome through onGroupUpdate and hands any
 * usable list to onChatsLoaded. Offline, the SettingsRepository cache is served if it has entries.
 * Online, the cache is cleared, chats are fetched for group.chatId and a non-empty result is saved
 * back to the cache.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log

suspend fun refreshChats(
    context: Context,
    onGroupUpdate: (TelegramGroup) -> Unit,
    group: TelegramGroup,
    onChatsLoaded: (List<TelegramChat>) -> Unit,
    chatStore: TelegramChatStore
) {
    // Check internet before attempting refresh
    if (!TelegramNetworkHelper.isOnline(context)) {
        Log.w("TelegramCommonDialogUtils", "No internet connection during refresh")
        SettingsRepository.cachedChats.also { cachedChats ->
            if (cachedChats.isNotEmpty()) {
                Log.d("TelegramCommonDialogUtils", "Using ${cachedChats.size} cached chats")
                group.copy(
                    statusMessage = context.getString(R.string.telegram_using_cached_chats),
                    isLoading = false,
                    pendingChats = cachedChats
                ).also {
                    onGroupUpdate(it)
                    onChatsLoaded(cachedChats)
                }
            } else {
                // With no cache, only a no-internet status goes out; hasError stays as it was and
                // onChatsLoaded is not called.
                group.copy(
                    statusMessage = context.getString(R.string.telegram_no_internet),
                    isLoading = false
                ).also { onGroupUpdate(it) }
            }
        }
        return
    }

    // Proceed with refresh to update cache
    SettingsRepository.clearCachedChats()
    Log.d("TelegramCommonDialogUtils", "Cleared cached chats for full refresh")
    chatStore.fetchChats(
        groupId = group.chatId,
        onSuccess = onSuccess@{ chats ->
            if (chats.isEmpty()) {
                group.copy(
                    isLoading = false,
                    statusMessage = context.getString(R.string.telegram_chat_list_empty)
                ).also { onGroupUpdate(it) }
                return@onSuccess
            }
            // For example, with group.chatId "42" and a fetched chat whose chatId is "42", that
            // chat becomes selectedChat; with no match the old selection stays.
            group.copy(
                isLoading = false,
                pendingChats = chats,
                statusMessage = null,
                chatId = group.chatId,
                selectedChat = chats.find { it.chatId == group.chatId } ?: group.selectedChat,
                pendingWpId = group.chat?.wppId
            ).also { onGroupUpdate(it) }
            SettingsRepository.saveChats(chats)
            onChatsLoaded(chats)
        },
        onError = { error ->
            group.copy(
                isLoading = false,
                statusMessage = error
            ).also { onGroupUpdate(it) }
        }
    )
}
