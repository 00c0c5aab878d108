package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import com.xc.air3xctaddon.settings.hasInternet

/**
 * Loads the bot info and then refreshes the chats of the Telegram dialog.
 *
 * @param state Current dialog state
 * @param context Android context
 * @param telegramClient Telegram API wrapper
 * @param onStateUpdate State update callback
 * @param scope Coroutine scope for async operations
 * @param onChatsLoaded Callback for loaded chats
 */
@Composable
fun LifecycleObserverChats(
    state: TelegramDialogState,
    context: Context,
    telegramClient: TelegramChatManager,
    onStateUpdate: (TelegramDialogState) -> Unit,
    scope: CoroutineScope,
    onChatsLoaded: (List<TelegramChat>) -> Unit
) {
    // Runs once per entry into composition, using the state captured at that time.
    LaunchedEffect(Unit) {
        // Bot info already in the state wins over the cached copy.
        val cachedBotInfo = state.botInfo ?: SettingsRepository.getCachedBotInfo()

        // Fetch fresh botInfo if none exists
        if (cachedBotInfo == null && context.hasInternet()) {
            Log.d("TelegramCommonDialogUtils", "No botInfo, fetching new")
            // The caller first gets the bot info alone, then refreshChats starts from a copy with
            // isSendingStart set to true.
            telegramClient.fetchBotInfo(
                onSuccess = { freshBotInfo ->
                    onStateUpdate(state.copy(botInfo = freshBotInfo))

                    val newState = state.copy(
                        isSendingStart = true,
                        botInfo = freshBotInfo
                    )
                    refreshChats(
                        onStateUpdate,
                        onChatsLoaded, context, telegramClient, newState, scope)
                },
                onError = { error ->
                    onStateUpdate(
                        state.copy(
                            chatError = error.localizedMessage
                                ?: context.getString(R.string.api_error),
                            showNoInternetDialog = !context.hasInternet()
                        )
                    )
                }
            )
        } else {
            // Also reached when offline with no bot info; refreshChats then runs with botInfo null
            // and serves cached chats.
            val updatedState = state.copy(botInfo = cachedBotInfo)
            onStateUpdate(updatedState)
            // refreshChats builds every update from this copy, so isSendingStart stays true unless
            // its offline branch clears it.
            val initialState = state.copy(
                isSendingStart = true,
                botInfo = cachedBotInfo
            )
            refreshChats(
                onStateUpdate, onChatsLoaded, context,
                telegramClient, initialState, scope)
        }
    }
}
