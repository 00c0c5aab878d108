/*
 * Acts as a one-argument callback with two behaviors chosen by which constructor built it. Kind 0
 * takes a permission-result map, records the location and network flags in the dialog state and,
 * only when location is granted, fetches chats through the manager. Kind 1 takes an optional bot
 * status message and turns it into a chatError. Both report results through updateState, copying
 * from the state captured at construction.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 0 handles permission results, kind 1 reports a bot status error
class TelegramPermissionHandler : (Any?) -> Unit {
    val kind: Int
    val updateState: (TelegramDialogState) -> Unit
    val state: TelegramDialogState
    val telegramChatManager: TelegramChatManager
    // Context for kind 0, fallback format string for kind 1
    val context: Any
    // CoroutineScope for kind 0, fallback format argument for kind 1
    val coroutineScope: Any

    constructor(
        state: TelegramDialogState,
        updateState: (TelegramDialogState) -> Unit,
        context: Context,
        coroutineScope: CoroutineScope,
        telegramChatManager: TelegramChatManager,
    ) {
        this.kind = 0
        this.updateState = updateState
        this.state = state
        this.telegramChatManager = telegramChatManager
        this.context = context
        this.coroutineScope = coroutineScope
    }

    constructor(
        format: String,
        arg: String,
        updateState: (TelegramDialogState) -> Unit,
        state: TelegramDialogState,
        telegramChatManager: TelegramChatManager,
    ) {
        this.kind = 1
        this.updateState = updateState
        this.state = state
        this.telegramChatManager = telegramChatManager
        this.context = format
        this.coroutineScope = arg
    }

    /**
     * The value's type must match the kind: a Map for kind 0, a String or null for kind 1;
     * anything else fails the cast.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val permissions = value as Map<*, *>
                // A permission counts as granted only when its entry is exactly true, so a missing
                // key or false gives false. Example: {ACCESS_FINE_LOCATION=true} alone yields
                // location true and network false.
                val hasLocationPermission = permissions["android.permission.ACCESS_FINE_LOCATION"] == true
                val hasNetworkPermission = permissions["android.permission.ACCESS_NETWORK_STATE"] == true
                
                val newState = state.copy(
                    hasLocationPermission = hasLocationPermission,
                    hasNetworkPermission = hasNetworkPermission,
                )
                updateState(newState)
                
                Log.d("TelegramCommonDialogUtils", "Permissions updated: hasLocationPermission=$hasLocationPermission, hasNetworkPermission=$hasNetworkPermission")
                
                if (!hasLocationPermission) {
                    // The denial error is set on a copy of newState, so the permission flags just
                    // sent to updateState are kept.
                    updateState(newState.copy(chatError = (context as Context).getString(R.string.permission_location_required)))
                    Log.e("TelegramCommonDialogUtils", "Location permission denied")
                }
                // A missing network permission is only logged and does not stop the fetch below.
                if (!hasNetworkPermission) {
                    Log.w("TelegramCommonDialogUtils", "Network state permission denied")
                }
                
                if (hasLocationPermission) {
                    (coroutineScope as CoroutineScope).launch {
                        // Both fetch callbacks copy newState, so the chats or error they report
                        // keep the updated permission flags; newChatId is passed through
                        // unchanged.
                        telegramChatManager.fetchChats(
                            newState.newChatId,
                            { chats -> updateState(newState.copy(chats = chats)) },
                            { error -> updateState(newState.copy(chatError = error.localizedMessage)) }
                        )
                    }
                }
            }

            else -> {
                // A non-null message is wrapped in the error_check_bot resource; only null falls
                // back to formatting the stored format string with the stored argument.
                val s = value as String?
                val errorMessage =
                    s?.let { telegramChatManager.getString(R.string.error_check_bot, it) }
                        ?: String.format(context as String, coroutineScope as String)
                val newState = state.copy(
                    chatError = errorMessage,
                )
                updateState(newState)
                
                Log.e("TelegramSelectGroupDialog", "Error checking bot status: $s")
            }
        }
    }
}
