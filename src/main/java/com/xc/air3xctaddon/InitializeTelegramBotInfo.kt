/*
 * Makes sure the dialog state holds the bot's info, using a cached value from SettingsRepository
 * when there is one and otherwise fetching it through the chat store when online. Outcomes are
 * published through onGroupUpdate, and only the cached path also writes the new group into
 * currentGroup.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

suspend fun initializeTelegramBotInfo(
    context: Context,
    onGroupUpdate: (TelegramGroup) -> Unit,
    chatStore: TelegramChatStore,
    currentGroup: MutableState<TelegramGroup>,
) {
    Log.d("TelegramCommonDialogUtils", "Initializing bot info")
    // The repository must be initialized with a context before cachedBotInfo is read below.
    val settingsRepository = SettingsRepository.apply { initialize(context) }

    settingsRepository.cachedBotInfo?.let { cachedBot ->
        Log.d("TelegramCommonDialogUtils", "Using cached botInfo: ${cachedBot.username}, ${cachedBot.id}")
        currentGroup.value = currentGroup.value.copy(
            botInfo = cachedBot
        )
        onGroupUpdate(currentGroup.value)
    } ?: run {
        // With no cache and no connection, the function returns here and no fetch is attempted.
        if (!TelegramNetworkHelper.isOnline(context)) {
            Log.w("TelegramCommonDialogUtils", "No internet connection during bot info fetch")
            currentGroup.value.copy(
                isLoading = false,
                statusMessage = context.getString(R.string.telegram_no_internet),
                hasError = true
            ).also { onGroupUpdate(it) }
            return
        }

        // Callbacks copy currentGroup.value as it is when they run, and the error path leaves
        // isLoading untouched.
        chatStore.fetchBotInfo(
            onSuccess = { botInfo ->
                currentGroup.value.copy(
                    botInfo = botInfo,
                    hasError = false
                ).also { onGroupUpdate(it) }
            },
            onError = { error ->
                currentGroup.value.copy(
                    statusMessage = context.getString(R.string.telegram_bot_info_error, error),
                    hasError = true
                ).also { onGroupUpdate(it) }
            }
        )
    }
}
