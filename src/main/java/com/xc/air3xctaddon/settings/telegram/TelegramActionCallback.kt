/*
 * A no-argument callable whose integer kind, fixed at construction, chooses which of three actions
 * runs, with the untyped state, payload and extra slots cast to the types that kind expects. Kind
 * 0 adds the selected chat in a coroutine, kind 1 starts Telegram authentication or reports that
 * Telegram is missing, and any other kind stops validation. A slot that does not match its kind's
 * casts throws ClassCastException when invoked.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.TelegramChatDao
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One action class for several dialog actions; [kind] selects which one runs.
class TelegramActionCallback private constructor(
    @JvmField val kind: Int,
    @JvmField val state: MutableState<*>,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
) : () -> Unit {

    /**
     * Always builds kind 0, putting the scope in payload and the DAO in extra to match the casts
     * in branch 0.
     */
    constructor(
        state: MutableState<*>,
        coroutineScope: CoroutineScope,
        configuredChatDao: TelegramChatDao,
    ) : this(0, state, coroutineScope, configuredChatDao)

    /**
     * The argument order differs from the primary constructor: payload comes first and kind last.
     */
    constructor(
        payload: Any?,
        state: MutableState<*>,
        extra: MutableState<*>,
        kind: Int,
    ) : this(kind, state, payload, extra)

    override fun invoke() {
        when (kind) {
            0 -> {
                val selectedAvailableChat = state as MutableState<TelegramChat?>
                val coroutineScope = payload as CoroutineScope
                val configuredChatDao = extra as TelegramChatDao
                // When no chat is selected, the value is null and nothing is launched.
                selectedAvailableChat.value?.let { chat ->
                    coroutineScope.launch {
                        // The object built from the chat, DAO and selection state is invoked with
                        // the launched coroutine's scope.
                        AddChatEffect(chat, configuredChatDao, selectedAvailableChat)(this)
                    }
                }
            }
            1 -> {
                val activity = payload as TelegramSettingsActivity
                val showAuthenticationDialog = state as MutableState<Boolean>
                val showTelegramNotInstalledDialog = extra as MutableState<Boolean>
                if (TelegramSettingsActivity.isTelegramInstalled(activity)) {
                    // When already validated, nothing happens and no dialog opens.
                    if (!SettingsRepository.isTelegramValidated) {
                        // The stored user id and validation flag are cleared before the dialog
                        // opens, so authentication starts from a blank state.
                        SettingsRepository.clearUserId()
                        SettingsRepository.clearTelegramValidated()
                        showAuthenticationDialog.value = true
                        Log.d("TelegramSettingsActivity", "Initiating Telegram authentication")
                    }
                } else {
                    showTelegramNotInstalledDialog.value = true
                    Log.d("TelegramSettingsActivity", "Telegram not installed, showing dialog")
                }
            }
            else -> {
                val validationStoppedText = payload as String
                val isValidating = state as MutableState<Boolean>
                val errorMessage = extra as MutableState<String>
                // Reached for every kind other than 0 and 1.
                isValidating.value = false
                errorMessage.value = validationStoppedText
                SettingsRepository.clearUserId()
                SettingsRepository.clearTelegramValidated()
            }
        }
    }
}
