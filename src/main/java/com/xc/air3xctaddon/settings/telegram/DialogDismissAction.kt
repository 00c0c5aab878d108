/*
 * Implements a reusable no-argument callback in which the index picks one fixed write to the held
 * MutableState. Indices 0–2 and 8 clear a nullable String. Index 19 clears stored Telegram
 * authentication through SettingsRepository and bumps an Int counter. Every other index sets a
 * Boolean, and some cases also log. Callers build one instance with an index and the state it
 * should change, then pass it wherever a () -> Unit is expected.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Shared no-argument callback that updates a dialog state; [index] selects which update is performed.
 */
class DialogDismissAction(
    val index: Int,
    val state: MutableState<*>
) : () -> Unit {
    /**
     * The casts are unchecked because of type erasure, so the caller must pair each index with a
     * state holding the matching type; a mismatch is not caught here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Only the index decides the write, and the current value is read only in case 19, so
        // after the first call, repeating a Boolean or String case leaves the state as it is.
        when (index) {
            0 -> (state as MutableState<String?>).value = null
            1 -> (state as MutableState<String?>).value = null
            2 -> (state as MutableState<String?>).value = null
            // Cases 3, 5, 9, 11, 14, 20 and 22 write true; every other Boolean case, and any index
            // not listed, writes false.
            3 -> {
                android.util.Log.d("ConfigureTelegramChatsDialog", "Opening TelegramGroupSetupDialog")
                (state as MutableState<Boolean>).value = true
            }
            4 -> {
                android.util.Log.d("ConfigureTelegramChatsDialog", "TelegramGroupSetupDialog onDismiss called")
                (state as MutableState<Boolean>).value = false
            }
            5 -> (state as MutableState<Boolean>).value = true
            6 -> (state as MutableState<Boolean>).value = false
            7 -> (state as MutableState<Boolean>).value = false
            8 -> (state as MutableState<String?>).value = null
            9 -> {
                android.util.Log.d("SendMessageAndPositionConfigDialog", "Add Message button clicked, showing message dialog")
                (state as MutableState<Boolean>).value = true
            }
            10 -> (state as MutableState<Boolean>).value = false
            11 -> {
                android.util.Log.d("SendTelegramMessageConfigDialog", "Add Message button clicked, showing message dialog")
                (state as MutableState<Boolean>).value = true
            }
            12 -> (state as MutableState<Boolean>).value = false
            13 -> {
                android.util.Log.d("TelegramChatSetupDialog", "Admin warning dialog dismissed")
                (state as MutableState<Boolean>).value = false
            }
            14 -> {
                android.util.Log.d("TelegramChatSetupDialog", "Add Bot to Chat clicked")
                (state as MutableState<Boolean>).value = true
            }
            15 -> {
                android.util.Log.d("TelegramChatSetupDialog", "Admin warning Cancel clicked")
                (state as MutableState<Boolean>).value = false
            }
            16 -> (state as MutableState<Boolean>).value = false
            17 -> (state as MutableState<Boolean>).value = false
            18 -> (state as MutableState<Boolean>).value = false
            19 -> {
                // Both stored values are cleared before the trigger changes, so anything that
                // reacts to the new trigger value already sees the cleared settings.
                SettingsRepository.clearTelegramValidated()
                SettingsRepository.clearUserId()
                // Bumping the trigger makes the authentication UI re-evaluate its state
                (state as MutableState<Int>).value = (state.value + 1)
                android.util.Log.d("TelegramSettingsActivity", "Cleared Telegram authentication")
            }
            20 -> (state as MutableState<Boolean>).value = true
            21 -> (state as MutableState<Boolean>).value = false
            22 -> (state as MutableState<Boolean>).value = true
            23 -> (state as MutableState<Boolean>).value = false
            24 -> (state as MutableState<Boolean>).value = false
            25 -> (state as MutableState<Boolean>).value = false
            26 -> (state as MutableState<Boolean>).value = false
            27 -> (state as MutableState<Boolean>).value = false
            else -> (state as MutableState<Boolean>).value = false
        }
    }
}
