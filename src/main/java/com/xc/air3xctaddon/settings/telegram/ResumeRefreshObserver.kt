package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** A refresh of the Telegram chats, e.g. after the user comes back from Telegram. */
typealias TelegramDialogAction = () -> Unit

/** On each resume, refreshes the chats when the dialog waits for them (TelegramChatCallback kind 0). */
class ResumeRefreshObserver(
    private val refreshChats: TelegramDialogAction,
    private val state: MutableState<TelegramDialogState>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            val shouldRefreshOnResume = mutableStateOf(state.value.shouldRefreshOnResume)
            TelegramChatCallback(refreshChats, shouldRefreshOnResume, state, 0)(null)
        }
    }
}
