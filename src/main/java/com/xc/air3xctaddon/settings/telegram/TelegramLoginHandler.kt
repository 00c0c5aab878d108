package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Callback for the auth and pilot-name dialogs. Branch 0 takes the user ID from a successful
 * login, and any other branch takes the entered pilot name.
 */
class TelegramLoginHandler(
    val activity: TelegramSettingsActivity,
    val authTrigger: MutableState<Any?>,
    val pilotNameTrigger: MutableState<Any?>,
    val showAuthDialog: MutableState<Any?>,
    val pendingTaskType: MutableState<Any?>,
    val showPilotNameWarning: MutableState<Any?>,
    val showPositionDialog: MutableState<Any?>,
    val showMessageDialog: MutableState<Any?>,
    val showSafeLandingDialog: MutableState<Any?>,
    val showConfigureChatsDialog: MutableState<Any?>,
    val branch: Int
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (this.branch) {
            0 -> {
                val userId = input as String
                Log.d("TelegramSettingsActivity", "Authentication succeeded with user ID: $userId")
                SettingsRepository.saveUserId(userId)
                SettingsRepository.isTelegramValidated = true
                // The counters are bumped so observers recompute. Both states must hold numbers,
                // otherwise the cast throws.
                this.authTrigger.value = (this.authTrigger.value as Number).toInt() + 1
                this.pilotNameTrigger.value = (this.pilotNameTrigger.value as Number).toInt() + 1
                this.showAuthDialog.value = false
                activity.authInProgress.value = false // Ensure no auth dialog in progress
                activity.authCallback = null // Clear active callback
                // A task left by the setup gate resumes here. The pilot name is checked again
                // because login can finish before a name is set, and in that case the task is
                // kept. Installation is not checked on this path.
                val task = this.pendingTaskType.value as String?
                when (task) {
                    "SendTelegramPosition" -> {
                        if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                            this.showPilotNameWarning.value = true
                            this.pendingTaskType.value = "SendTelegramPosition"
                        } else {
                            this.showPositionDialog.value = true
                            this.pendingTaskType.value = null
                        }
                    }
                    "SendTelegramMessage" -> {
                        if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                            this.showPilotNameWarning.value = true
                            this.pendingTaskType.value = "SendTelegramMessage"
                        } else {
                            this.showMessageDialog.value = true
                            this.pendingTaskType.value = null
                        }
                    }
                    "SendMessageAndPositionSafeLanding" -> {
                        if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                            this.showPilotNameWarning.value = true
                            this.pendingTaskType.value = "SendMessageAndPositionSafeLanding"
                        } else {
                            this.showSafeLandingDialog.value = true
                            this.pendingTaskType.value = null
                        }
                    }
                    "ConfigureChats" -> {
                        if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                            this.showPilotNameWarning.value = true
                            this.pendingTaskType.value = "ConfigureChats"
                        } else {
                            this.showConfigureChatsDialog.value = true
                            this.pendingTaskType.value = null
                        }
                    }

                    else -> {
                        // No task or an unknown one: nothing opens and the task is cleared.
                        this.pendingTaskType.value = null
                    }
                }
                return Unit
            }
            else -> {
                val name = input as String
                // In this branch the fields serve the roles the locals name, one slot over from
                // their own names. For example, authTrigger is the pilot-name counter and
                // pilotNameTrigger holds the pending task.
                val pilotNameTriggerStable = this.authTrigger
                val pendingTaskTypeStable = this.pilotNameTrigger
                val showPositionDialogStable = this.showAuthDialog
                val showMessageDialogStable = this.pendingTaskType
                val showSafeLandingDialogStable = this.showPilotNameWarning
                val showConfigureChatsDialogStable = this.showPositionDialog
                val showNotInstalledDialogStable = this.showMessageDialog
                val showAuthRequiredDialogStable = this.showSafeLandingDialog
                val showPilotNameDialogStable = this.showConfigureChatsDialog
                // A blank name saves nothing, but the name dialog still closes below.
                if (name.isNotBlank()) {
                    SettingsRepository.savePilotName(name)
                    pilotNameTriggerStable.value = (pilotNameTriggerStable.value as Number).toInt() + 1
                    val isTelegramValidated = SettingsRepository.isTelegramValidated
                    if (isTelegramValidated && activity.isTelegramInstalled()) {
                        val task = pendingTaskTypeStable.value as String?
                        if (task != null) {
                            when (task) {
                                "SendTelegramPosition" -> showPositionDialogStable.value = true
                                "SendTelegramMessage" -> showMessageDialogStable.value = true
                                "SendMessageAndPositionSafeLanding" -> showSafeLandingDialogStable.value = true
                                "ConfigureChats" -> showConfigureChatsDialogStable.value = true
                            }
                        }
                        // Cleared once validated and installed, even when no dialog matched.
                        // Otherwise the task stays, so the auth flow can resume it.
                        pendingTaskTypeStable.value = null
                    } else if (!activity.isTelegramInstalled()) {
                        showNotInstalledDialogStable.value = true
                    } else {
                        showAuthRequiredDialogStable.value = true
                    }
                }
                showPilotNameDialogStable.value = false
                return Unit
            }
        }
    }
}
