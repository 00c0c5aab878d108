/*
 * Implements a one-argument callback in which the index chooses how the untyped parameter is cast
 * and stored. Indices 0–3 store a String, and 4–10 store a TelegramDialogState, with 8 also
 * logging two of its flags. Any other index stores the username taken from a TelegramBotInfo.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState

class StateUpdateCallback(
    val index: Int,
    val state: MutableState<*>
) : (Any?) -> Unit {
    /**
     * The parameter casts are checked at runtime, so a null or wrongly typed param throws instead
     * of being stored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(param: Any?) {
        when (index) {
            0, 1, 2, 3 -> (state as MutableState<String?>).value = (param as String)
            4, 5, 6, 7 -> (state as MutableState<TelegramDialogState>).value = (param as TelegramDialogState)
            8 -> {
                val dialogState = param as TelegramDialogState
                android.util.Log.d("ConfigureTelegramChatsDialog", "TelegramGroupSetupDialog updateState: isSelectingExistingGroup=${dialogState.isSelectingExistingGroup}, isAddingNewChat=${dialogState.isAddingNewChat}")
                (state as MutableState<TelegramDialogState>).value = dialogState
            }
            9, 10 -> (state as MutableState<TelegramDialogState>).value = (param as TelegramDialogState)
            else -> {
                val botInfo = param as TelegramBotInfo
                (state as MutableState<String?>).value = botInfo.username
                android.util.Log.d("TelegramSettingsActivity", "Bot username fetched: ${botInfo.username}")
            }
        }
    }
}
