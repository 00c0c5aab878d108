/*
 * Holds three task-menu callbacks. The sound entry closes the menu before opening the sound
 * dialog. Both dismiss handlers do nothing while isValidating is true, so a dismissal during
 * validation is dropped. The Telegram variant also clears the stored user id and validated flag
 * before dismissing.
 */
package com.xc.air3xctaddon.RowConfig

import android.util.Log

import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.settings.SettingsRepository

class TaskMenuCallback(
    private val onSoundDialogOpen: () -> Unit,
    private val taskMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        taskMenuExpanded.value = false
        onSoundDialogOpen()
        Log.d("TaskSelector", "Selected task: Sound")
    }
}

class TaskDropdownDismissHandler(
    private val onDismiss: () -> Unit,
    private val isValidating: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isValidating.value) {
            onDismiss()
        }
    }
}

class TelegramMessageTaskCallback(
    private val onDismiss: () -> Unit,
    private val isValidating: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isValidating.value) {
            SettingsRepository.clearUserId()
            SettingsRepository.clearTelegramValidated()
            onDismiss()
        }
    }
}
