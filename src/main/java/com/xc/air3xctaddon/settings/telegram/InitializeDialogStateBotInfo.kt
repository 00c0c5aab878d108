/*
 * Fills in the dialog's bot info once, when the composable first enters composition. A cached
 * value is used if there is one; otherwise a fresh one is fetched, but only while online. Each
 * success is written into the shared state and then reported through onStateUpdate. Setting
 * botInfo is what lets InitializeDialogStateChats, which is keyed on that field, go on to load the
 * chats.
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
 * Loads the bot info from the cache, or fetches it when none is cached.
 */
@Composable
fun InitializeDialogStateBotInfo(
    context: Context,
    onStateUpdate: (TelegramDialogState) -> Unit,
    telegramClient: TelegramChatManager,
    state: MutableState<TelegramDialogState>
) {
    LaunchedEffect(Unit) {
        Log.d("TelegramCommonDialogUtils", "Initializing bot info")
        // Called first in the effect, ahead of every repository read that follows.
        SettingsRepository.initialize(context)
        SettingsRepository.getCachedBotInfo()?.let { cachedBotInfo ->
            Log.d(
                "TelegramCommonDialogUtils",
                "Using cached botInfo: ${cachedBotInfo.username}, ${cachedBotInfo.id}"
            )
            state.value = state.value.copy(botInfo = cachedBotInfo)
            onStateUpdate(state.value)
        } ?: run {
            // When offline, no fetch is tried, and the error is reported with showNoInternetDialog
            // set and both loading flags cleared.
            if (!context.hasInternet()) {
                Log.w("TelegramCommonDialogUtils", "No internet connection during bot info fetch")
                onStateUpdate(
                    state.value.copy(
                        isSendingStart = false,
                        isLoadingChats = false,
                        chatError = context.getString(R.string.no_internet_cannot_refresh_chats),
                        showNoInternetDialog = true
                    )
                )
                // Leaves the effect early without writing any botInfo, so the chats effect keyed
                // on that field is not started from here.
                return@LaunchedEffect
            }
            // On error, only isLoadingChats is cleared. showNoInternetDialog is checked again at
            // failure time, so a connection lost during the fetch still raises the dialog.
            telegramClient.fetchBotInfo(
                onSuccess = { botInfo ->
                    Log.d(
                        "TelegramCommonDialogUtils",
                        "Fetched fresh botInfo: ${botInfo?.username}, ${botInfo?.id}"
                    )
                    state.value = state.value.copy(botInfo = botInfo)
                    onStateUpdate(state.value)
                },
                onError = { error ->
                    Log.e("TelegramCommonDialogUtils", "Bot check failed: ${error.message}")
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
