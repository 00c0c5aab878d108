/*
 * Resolves the bot identity for a group, then starts loading its chats. Bot info comes from the
 * group, else from the SettingsRepository cache, and is fetched through the client only when both
 * are missing and the device is online. Each resulting group is published through onGroupUpdate
 * before TelegramNetworkHelper.startChatFetch is called.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope

private suspend fun checkBotAndChats(
    state: TelegramGroup,
    context: Context,
    client: TelegramChatStore,
    onGroupUpdate: (TelegramGroup) -> Unit,
    scope: CoroutineScope,
    onMembershipRequired: (TelegramGroup) -> Unit
) {
    val botInfo = state.botInfo ?: SettingsRepository.cachedBotInfo
    if (botInfo == null && TelegramNetworkHelper.isOnline(context)) {
        Log.d("TelegramCommonDialogUtils", "No botInfo, fetching new")
        // A fetch failure publishes an error status with isLoading cleared and never starts the
        // chat fetch.
        client.fetchBotInfo(
            onSuccess = { info ->
                val updatedGroup = state.copy(
                    botInfo = info,
                    isLoading = true
                ).also { onGroupUpdate(it) }
                TelegramNetworkHelper.startChatFetch(
                    context,
                    client,
                    updatedGroup,
                    onGroupUpdate,
                    onMembershipRequired,
                    scope
                )
            },
            onError = { e ->
                onGroupUpdate(
                    state.copy(
                        statusMessage = context.getString(R.string.telegram_bot_info_error, e),
                        hasError = true,
                        isLoading = false
                    )
                )
            }
        )
    } else {
        // This branch also runs when the device is offline with no cached bot info, so botInfo
        // stays null here and in the copy given to startChatFetch.
        state.copy(
            botInfo = botInfo
        ).also { onGroupUpdate(it) }
        TelegramNetworkHelper.startChatFetch(
            context,
            client,
            state.copy(botInfo = botInfo, isLoading = true),
            onGroupUpdate,
            onMembershipRequired,
            scope
        )
    }
}
