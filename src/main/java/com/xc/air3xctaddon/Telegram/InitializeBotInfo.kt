/*
 * Loads the bot's identity into the shared dialog state, using the cached copy from
 * SettingsRepository when there is one and otherwise fetching it through the client. The success
 * paths write state.value and then pass it to onResult, so the caller sees the same state that is
 * stored.
 */
package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.NetworkUtils
import com.xc.air3xctaddon.settings.SettingsRepository

private suspend fun initializeBotInfo(
    context: Context,
    state: MutableState<TelegramDialogState>,
    client: TelegramClient,
    onResult: (TelegramDialogState) -> Unit
) {
  Log.d("TelegramCommonDialogUtils", "Initializing bot info")
  // Runs before the cache lookup on the next line, which reads from this repository.
  SettingsRepository.initialize(context)
  val cachedBotInfo = SettingsRepository.getCachedBotInfo()
  if (cachedBotInfo != null) {
    Log.d("TelegramCommonDialogUtils", "Using cached botInfo: ${cachedBotInfo.username}, ${cachedBotInfo.id}")
    state.value = state.value.copy(botInfo = cachedBotInfo)
    onResult(state.value)
  } else {
    // With no cache and no network, the error copy goes only to onResult and state.value is left
    // unchanged.
    if (!NetworkUtils.isOnline(context)) {
      Log.w("TelegramCommonDialogUtils", "No internet connection during bot info fetch")
      onResult(
          state.value.copy(
              isLoading = false,
              message = context.getString(R.string.network_error),
              isOfflineWithoutCache = true
          )
      )
      return
    }
    client.fetchBotInfo(
        onSuccess = { botInfo ->
          Log.d("TelegramCommonDialogUtils", "Fetched botInfo: ${botInfo?.username}, ${botInfo?.id}")
          state.value = state.value.copy(botInfo = botInfo)
          onResult(state.value)
        },
        onFailure = { code ->
          Log.e("TelegramCommonDialogUtils", "Failed to fetch botInfo, code: $code")
          state.value =
              state.value.copy(
                  credentialsError =
                      when (code) {
                        // 401 selects the invalid-token text; 404 and all other codes get the same
                        // network-error text, each formatted with the code.
                        401 -> context.getString(R.string.telegram_invalid_token, code)
                        404 -> context.getString(R.string.telegram_network_error, code)
                        else -> context.getString(R.string.telegram_network_error, code)
                      }
              )
          onResult(state.value)
        }
    )
  }
}
