/*
 * Listens for lifecycle events and, on each resume, refreshes the Telegram chat list when the
 * dialog state asks for it. It first hands updateState a copy with shouldRefreshOnResume cleared,
 * then launches refreshChats in the given coroutine scope with the same callbacks, manager and
 * state it was built with.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TelegramLifecycleObserver(
    val updateState: (TelegramDialogState) -> Unit,
    val onChatsFetched: (Any?) -> Unit,
    val context: Context,
    val telegramChatManager: TelegramChatManager,
    val state: TelegramDialogState,
    val coroutineScope: CoroutineScope,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            val isSelectingExistingGroup = state.isSelectingExistingGroup
            val isAddingNewChat = state.isAddingNewChat
            val shouldRefreshOnResume = state.shouldRefreshOnResume
            // Any one true flag is enough: for example isAddingNewChat=true with the other two
            // false still triggers a refresh.
            if (shouldRefreshOnResume || isAddingNewChat || isSelectingExistingGroup) {
                Log.d("TelegramCommonDialogUtils", "ON_RESUME triggered refresh, shouldRefreshOnResume=$shouldRefreshOnResume, isAddingNewChat=$isAddingNewChat, isSelectingExistingGroup=$isSelectingExistingGroup, newChatId=${state.newChatId}")
                updateState(
                    state.copy(
                        shouldRefreshOnResume = false,
                    ),
                )
                // The refresh runs asynchronously in coroutineScope, so onStateChanged returns
                // before any chats arrive.
                coroutineScope.launch {
                    refreshChats(
                        updateState,
                        onChatsFetched,
                        context,
                        telegramChatManager,
                        state,
                        coroutineScope,
                    )
                }
            }
        }
    }
}
