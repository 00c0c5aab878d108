/*
 * Fills the shared dialog state with the bot's chat list, using cached chats when offline and a
 * fresh fetch otherwise. The cached list is read before any clearing so it can stand in after a
 * failed fetch. Online outcomes are written to state.value before onResult; offline outcomes go
 * only to onResult. It does nothing unless botInfo is already set, so it has to run after the bot
 * info step.
 */
package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.NetworkUtils
import com.xc.air3xctaddon.settings.SettingsRepository

private suspend fun initializeChats(
    context: Context,
    state: MutableState<TelegramDialogState>,
    client: TelegramClient,
    onResult: (TelegramDialogState) -> Unit
) {
  // With a null botInfo the block is skipped and onResult is never called.
  state.value.botInfo?.let { botInfo ->
    Log.d("TelegramCommonDialogUtils", "Initializing chats, botInfo=${state.value.botInfo?.username}")
    val cachedChats = SettingsRepository.getCachedChats()
    // Offline, isLoading is cleared here, while the online paths leave it as it was.
    if (!NetworkUtils.isOnline(context)) {
      Log.w("TelegramCommonDialogUtils", "No internet connection during chats fetch")
      if (cachedChats.isNotEmpty()) {
        Log.d("TelegramCommonDialogUtils", "Using ${cachedChats.size} cached chats")
        onResult(
            state.value.copy(
                isLoading = false,
                chats = cachedChats,
                message = context.getString(R.string.telegram_network_error_cached)
            )
        )
      } else {
        onResult(
            state.value.copy(
                isLoading = false,
                message = context.getString(R.string.network_error),
                isOfflineWithoutCache = true
            )
        )
      }
      return@let
    }
    // The cache is cleared only once online; a failed fetch falls back to the chats read before.
    SettingsRepository.clearCachedChats()
    client.fetchChats(
        botToken = state.value.botToken,
        onSuccess = { chats ->
          Log.d("TelegramCommonDialogUtils", "On receipt of new chats ${chats.size}: chats=${chats.map { "${it.title}(${it.chatId})" }}")
          if (chats.isNotEmpty()) {
            SettingsRepository.saveChats(chats)
            // Resets the selection to the first chat, since an index into the old list may not fit
            // the new one.
            state.value = state.value.copy(chats = chats, currentChatIndex = 0)
            onResult(state.value)
          } else {
            // An empty list clears the selection flags and any message, so "no chats" is treated
            // as a normal result and not as an error.
            state.value =
                state.value.copy(
                    chats = emptyList(),
                    userSelectedEmpty = false,
                    chooseChat = false,
                    chatSelectionError = false,
                    message = null,
                    isOfflineWithoutCache = false
                )
            onResult(state.value)
          }
        },
        onFailure = { code ->
          Log.e("TelegramCommonDialogUtils", "Failed to fetch chats, code: $code")
          if (cachedChats.isNotEmpty()) {
            // Writes the earlier list back into the cache that was cleared before the fetch, so
            // the next read still finds it.
            SettingsRepository.saveChats(cachedChats)
            Log.d("TelegramCommonDialogUtils", "Using ${cachedChats.size} cached chats")
            state.value =
                state.value.copy(
                    chats = cachedChats,
                    message = context.getString(R.string.telegram_network_error_cached)
                )
            onResult(state.value)
          } else {
            state.value =
                state.value.copy(
                    chats = emptyList(),
                    userSelectedEmpty = false,
                    chooseChat = false,
                    chatSelectionError = false,
                    message =
                        when (code) {
                          // 401 maps to the invalid-token text; 404, 408 and any other code share
                          // the network-error text. isOfflineWithoutCache is set here even though
                          // the device passed the online check.
                          401 -> context.getString(R.string.telegram_invalid_token)
                          404,
                          408 -> context.getString(R.string.telegram_network_error)
                          else -> context.getString(R.string.telegram_network_error)
                        },
                    isOfflineWithoutCache = true
                )
            onResult(state.value)
          }
        }
    )
  }
}
