/*
 * A one-argument callable whose integer kind picks one of six handlers, with first, second and
 * third holding that kind's objects and value carrying the call's input. Kind 1 is a
 * DisposableEffect body that registers a ResumeRefreshObserver and removes it on dispose. Kind 0
 * refreshes chats on resume when a flag asks for it. Kinds 2, 4 and any other kind turn a failure
 * into a copy of TelegramDialogState passed to an updater, and kind 3 stores a freshly fetched
 * chat list. Every branch but kind 1 returns Unit.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository

// One callback class for several dialog callbacks; [kind] selects which one runs.
class TelegramChatCallback(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    /**
     * Always kind 1, with the refresh function in first, the state in second and the lifecycle
     * owner in third.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        refreshChatsFn: TelegramDialogAction,
        state: MutableState<*>,
    ) : this(refreshChatsFn, state, lifecycleOwner, 1)

    /**
     * What value holds depends on kind. Kind 0 ignores it, kind 1 takes a DisposableEffectScope,
     * kind 3 a chat list, and the other kinds a nullable error text.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val refreshChatsFn = first as () -> Unit
                val shouldRefreshOnResume = second as MutableState<Boolean>
                val state = third as MutableState<TelegramDialogState>
                Log.d("ConfigureTelegramChatsDialog", "onResume callback triggered")
                Log.d("ConfigureTelegramChatsDialog", "  shouldRefreshOnResume=${shouldRefreshOnResume.value}")
                Log.d("ConfigureTelegramChatsDialog", "  state.isAddingNewChat=${state.value.isAddingNewChat}")
                Log.d("ConfigureTelegramChatsDialog", "  state.isSelectingExistingGroup=${state.value.isSelectingExistingGroup}")
                // Refreshes if any one of the three flags is true. With all three false it only
                // logs.
                if (!shouldRefreshOnResume.value && !state.value.isAddingNewChat && !state.value.isSelectingExistingGroup) {
                    Log.d("ConfigureTelegramChatsDialog", "App resumed but no refresh needed")
                } else {
                    Log.d(
                        "ConfigureTelegramChatsDialog",
                        "App resumed, refreshing chats - shouldRefreshOnResume=${shouldRefreshOnResume.value}, isAddingNewChat=${state.value.isAddingNewChat}, isSelectingExistingGroup=${state.value.isSelectingExistingGroup}"
                    )
                    refreshChatsFn()
                    // Clearing the flags after refreshing makes a later resume with no new trigger
                    // do nothing.
                    shouldRefreshOnResume.value = false
                    state.value = state.value.copy(
                        isAddingNewChat = false,
                        isSelectingExistingGroup = false
                    )
                }
                Unit
            }
            1 -> {
                val scope = value as DisposableEffectScope
                val lifecycleOwner = third as LifecycleOwner
                val refreshChatsFn = first as TelegramDialogAction
                val state = second as MutableState<TelegramDialogState>
                val observer = ResumeRefreshObserver(refreshChatsFn, state)
                lifecycleOwner.lifecycle.addObserver(observer)
                // The DisposableEffectResult from onDispose is this branch's return value, as
                // DisposableEffect requires, and it unregisters the observer when the effect
                // leaves composition.
                scope.onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }
            2 -> {
                val reason = value as String?
                android.util.Log.e("TelegramChatSetupDialog", "Retry failed: $reason")
                // Here second is cast to TelegramChatManager to format the reason into the error
                // string.
                val errorText = (second as TelegramChatManager).getString(R.string.failed_to_verify_bot_status, reason)
                // third is a state snapshot taken when the callback was built, so fields changed
                // since then are overwritten.
                val copied = (third as TelegramDialogState).copy(
                    isLoading = false,
                    chatError = errorText
                )
                (first as (TelegramDialogState) -> Unit).invoke(copied)
                Unit
            }
            3 -> {
                val chats = value as List<TelegramChat>
                val state = first as TelegramDialogState

                val updateState = second as (TelegramDialogState) -> Unit
                val onChatsFetched = third as (List<TelegramChat>) -> Unit

                android.util.Log.d("TelegramCommonDialogUtils", "Resume fetched ${chats.size} chats")

                // Check if any available groups exist after refresh
                val availableGroups = chats.filter { it.isGroup && it.isBotMember }
                // readyGroups is used only for the log line.
                val readyGroups = availableGroups.filter { it.isBotActive && it.isUserMember }
                // availableGroups also sets shouldRefreshOnResume, read from the incoming
                // snapshot's flags before the same copy resets them. For example, one chat with
                // isGroup and isBotMember true while isAddingNewChat was true gives true, and no
                // such chat gives false.
                android.util.Log.d("TelegramCommonDialogUtils", "Available groups: ${availableGroups.size}, Ready groups: ${readyGroups.size}")

                // Store the fetched chats, reset the dialog flags and set the refresh flag
                updateState(
                    state.copy(
                        isLoading = false,
                        chats = chats,
                        showGroupSetupDialog = false,
                        showSelectGroupDialog = false,
                        isAddingNewChat = false,
                        isSelectingExistingGroup = false,
                        isWaitingForGroupSetup = false,
                        shouldRefreshOnResume = availableGroups.isNotEmpty() && (state.isAddingNewChat || state.isSelectingExistingGroup)
                    )
                )

                // Persist the fetched chats
                SettingsRepository.saveChats(chats)

                // Runs after the state update and after saving, so the listener sees chats already
                // stored.
                onChatsFetched(chats)
                Unit
            }
            4 -> {
                android.util.Log.e("TelegramCommonDialogUtils", "ON_RESUME bot info fetch failed: ${value as String?}")
                // In this kind, third is a Context used only to resolve the message.
                val botInfoFailureMessage = (third as Context).getString(R.string.failed_to_verify_bot_membership_admin_status)
                // Unlike kind 2, this also clears shouldRefreshOnResume, so the next resume does
                // not refresh again.
                val copied = (second as TelegramDialogState).copy(
                    isLoading = false,
                    chatError = botInfoFailureMessage,
                    shouldRefreshOnResume = false
                )
                (first as (TelegramDialogState) -> Unit).invoke(copied)
                Unit
            }
            else -> {
                // Covers every kind above 4 and any negative kind.
                val errorMessage = value as String?
                val chat = third as TelegramChat
                // The chat is kept as the pending group with all three membership flags forced
                // false, and the error text may be null.
                val copied = (second as TelegramDialogState).copy(
                    isCheckingBot = false,
                    chatError = errorMessage,
                    pendingGroupChat = chat.copy(
                        isBotMember = false,
                        isBotActive = false,
                        isUserMember = false
                    )
                )
                (first as (TelegramDialogState) -> Unit).invoke(copied)
                android.util.Log.e("TelegramCommonDialogUtils", "Bot check error for ${chat.title}: $errorMessage")
                Unit
            }
        }
    }
}
