package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.settings.NetworkUtils
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope

fun lifecycleObserverFetch(
    state: TelegramDialogState,
    context: Context,
    client: TelegramClient,
    onState: (TelegramDialogState) -> Unit,
    scope: CoroutineScope,
    onResult: (TelegramDialogState) -> Unit
) {
  // Проверяем botInfo в dialogState или в кеше
  val botInfo = state.botInfo ?: SettingsRepository.getCachedBotInfo()
  // Offline, this proceeds to update even when botInfo is null. The fetch below happens only when
  // online with no bot info in state or cache.
  if (botInfo != null || !NetworkUtils.isOnline(context)) {
    onState(state.copy(botInfo = botInfo))
    // Устанавливаем isLoading = true для последующих вызовов
    TelegramStateHelper.update(onState, onResult, context, client, state.copy(isLoading = true, botInfo = botInfo), scope)
  } else {
    Log.d("TelegramCommonDialogUtils", "No botInfo, fetching new")
    // onSuccess sets botInfo and isLoading through onState, then calls
    // TelegramStateHelper.update with the fetched botInfo.
    client.fetchBotInfo(
        onSuccess = { newBotInfo ->
          onState(state.copy(botInfo = newBotInfo, isLoading = true))
          TelegramStateHelper.update(onState, onResult, context, client, state.copy(isLoading = true, botInfo = newBotInfo), scope)

        },
        onFailure = { code ->
          onState(state.copy(credentialsError = "Network error (HTTP $code)"))
        }
    )
  }
}
