/*
 * Reloads the chat list in full and reports each new dialog state through onState. When a usable
 * list exists, it also passes the list itself to onChats. Unlike the shared-state initializers, it
 * works on an immutable dialogState copy and never stores state itself. Cached chats are read
 * first so they can back both the offline case and a failed fetch.
 */
package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.NetworkUtils
import com.xc.air3xctaddon.settings.SettingsRepository

fun refreshChats(
    context: Context,
    dialogState: TelegramDialogState,
    client: TelegramClient,
    onState: (TelegramDialogState) -> Unit,
    onChats: (List<TelegramChat>) -> Unit
) {
  val cachedChats = SettingsRepository.getCachedChats()
  if (!NetworkUtils.isOnline(context)) {
    Log.w("TelegramCommonDialogUtils", "No internet connection during refresh")
    if (cachedChats.isNotEmpty()) {
      Log.d("TelegramCommonDialogUtils", "Using ${cachedChats.size} cached chats")
      onState(
          dialogState.copy(
              isLoading = false,
              chats = cachedChats,
              message = context.getString(R.string.telegram_network_error_cached)
          )
      )
      onChats(cachedChats)
    } else {
      // With no cache, onChats is not called and isOfflineWithoutCache stays as it was.
      onState(dialogState.copy(isLoading = false, message = context.getString(R.string.network_error)))
    }
    return
  }
  // The cache is cleared only once online, so an offline refresh still sees the stored chats; a
  // failed refresh falls back to the chats read before the clear.
  SettingsRepository.clearCachedChats()
  Log.d("TelegramCommonDialogUtils", "Cleared cached chats for full refresh")
  client.fetchChats(
      botToken = dialogState.botToken,
      onSuccess = { chats ->
        if (chats.isNotEmpty()) {
          SettingsRepository.saveChats(chats)
          // A fresh, non-empty list clears any earlier message and the offline flag, and resets
          // the selection to index 0.
          onState(
              dialogState.copy(
                  isLoading = false,
                  chats = chats,
                  currentChatIndex = 0,
                  message = null,
                  isOfflineWithoutCache = false
              )
          )
          onChats(chats)
        } else {
          // An empty result reports a no-chats message and skips onChats, so callers keep whatever
          // list they had.
          onState(
              dialogState.copy(
                  isLoading = false,
                  chats = emptyList(),
                  message = context.getString(R.string.telegram_no_chats_for_this_bot)
              )
          )
        }
      },
      onFailure = { code ->
        Log.e("TelegramCommonDialogUtils", "Failed to refresh chats, code: $code")
        if (cachedChats.isNotEmpty()) {
          // Restores the list cleared before the fetch so the cache is not left empty.
          SettingsRepository.saveChats(cachedChats)
          Log.d("TelegramCommonDialogUtils", "Using ${cachedChats.size} cached chats")
          onState(
              dialogState.copy(
                  chats = cachedChats,
                  message = context.getString(R.string.telegram_network_error_cached)
              )
          )
          onChats(cachedChats)
        } else {
          val errorMessage =
              when (code) {
                401 -> context.getString(R.string.telegram_invalid_token)
                404,
                408 -> context.getString(R.string.telegram_network_error)
                else -> context.getString(R.string.telegram_network_error)
              }
          // Only the message changes here; isLoading and the chat list stay as in dialogState, and
          // onChats is not called.
          onState(dialogState.copy(message = errorMessage))
        }
      }
  )
}
