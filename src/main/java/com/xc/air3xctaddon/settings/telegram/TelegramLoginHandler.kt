/*
 * Handles two callbacks from the Telegram settings screen, chosen by branch: 0 receives the user
 * ID after authentication succeeds, any other value receives a pilot name typed by the user. Both
 * save the value through SettingsRepository, raise Compose counter states so readers keyed on them
 * run again, and then open the send or configure dialog that matches the task name held in a
 * pending-task state. Branch 0 also closes the auth dialog and ends the activity's auth round by
 * clearing authInProgress and authCallback. A task that still lacks a pilot name stays pending so
 * the pilot-name step can pick it up.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * The states are star-projected and every write casts them to MutableState<Any?>, so callers must
 * pass states whose values fit what is written: Number counters, Boolean flags and a nullable
 * String task name; a counter holding anything but a Number makes the cast throw.
 */
class TelegramLoginHandler(
    val activity: TelegramSettingsActivity,
    val authTrigger: MutableState<*>,
    val pilotNameTrigger: MutableState<*>,
    val showAuthDialog: MutableState<*>,
    val pendingTaskType: MutableState<*>,
    val showPilotNameWarning: MutableState<*>,
    val showPositionDialog: MutableState<*>,
    val showMessageDialog: MutableState<*>,
    val showSafeLandingDialog: MutableState<*>,
    val showConfigureChatsDialog: MutableState<*>,
    val branch: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?) {
        when (this.branch) {
            0 -> {
                // The input must be a non-null String, otherwise the cast throws before anything
                // is saved.
                val userId = input as String
                Log.d("TelegramSettingsActivity", "Authentication succeeded with user ID: $userId")
                SettingsRepository.saveUserId(userId)
                // The user is marked validated, then both counters rise by one (a value of 2
                // becomes 3), which is what lets observers keyed on them react to the new login.
                SettingsRepository.isTelegramValidated = true
                (this.authTrigger as MutableState<Any?>).value = (this.authTrigger.value as Number).toInt() + 1
                (this.pilotNameTrigger as MutableState<Any?>).value = (this.pilotNameTrigger.value as Number).toInt() + 1
                (this.showAuthDialog as MutableState<Any?>).value = false
                // Clearing these ends the round that TelegramResumeHandler branch 0 opened, so a
                // later resume finds no callback and does not run this handler again.
                activity.authInProgress.value = false // Ensure no auth dialog in progress
                activity.authCallback = null // Clear active callback
                // With a non-blank pilot name the task's dialog opens and the task is cleared;
                // with a missing or blank name the warning shows and the same name is written back
                // so it survives until a name is entered, e.g. "ConfigureChats" with no saved name
                // stays "ConfigureChats". A null or unknown task is just cleared.
                val task = this.pendingTaskType.value as String?
                when (task) {
                    "SendTelegramPosition" -> {
                        if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                            (this.showPilotNameWarning as MutableState<Any?>).value = true
                            (this.pendingTaskType as MutableState<Any?>).value = "SendTelegramPosition"
                        } else {
                            (this.showPositionDialog as MutableState<Any?>).value = true
                            (this.pendingTaskType as MutableState<Any?>).value = null
                        }
                    }
                    "SendTelegramMessage" -> {
                        if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                            (this.showPilotNameWarning as MutableState<Any?>).value = true
                            (this.pendingTaskType as MutableState<Any?>).value = "SendTelegramMessage"
                        } else {
                            (this.showMessageDialog as MutableState<Any?>).value = true
                            (this.pendingTaskType as MutableState<Any?>).value = null
                        }
                    }
                    "SendMessageAndPositionSafeLanding" -> {
                        if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                            (this.showPilotNameWarning as MutableState<Any?>).value = true
                            (this.pendingTaskType as MutableState<Any?>).value = "SendMessageAndPositionSafeLanding"
                        } else {
                            (this.showSafeLandingDialog as MutableState<Any?>).value = true
                            (this.pendingTaskType as MutableState<Any?>).value = null
                        }
                    }
                    "ConfigureChats" -> {
                        if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                            (this.showPilotNameWarning as MutableState<Any?>).value = true
                            (this.pendingTaskType as MutableState<Any?>).value = "ConfigureChats"
                        } else {
                            (this.showConfigureChatsDialog as MutableState<Any?>).value = true
                            (this.pendingTaskType as MutableState<Any?>).value = null
                        }
                    }

                    else -> {
                        (this.pendingTaskType as MutableState<Any?>).value = null
                    }
                }
                return Unit
            }
            else -> {
                val name = input as String
                // Here the slots hold other states than their names: authTrigger is the counter,
                // pilotNameTrigger the pending task, then showAuthDialog, pendingTaskType,
                // showPilotNameWarning and showPositionDialog hold the position, message,
                // safe-landing and configure-chats flags, and showMessageDialog,
                // showSafeLandingDialog and showConfigureChatsDialog hold the not-installed,
                // auth-required and pilot-name dialog flags.
                val pilotNameTriggerStable = this.authTrigger
                val pendingTaskTypeStable = this.pilotNameTrigger
                val showPositionDialogStable = this.showAuthDialog
                val showMessageDialogStable = this.pendingTaskType
                val showSafeLandingDialogStable = this.showPilotNameWarning
                val showConfigureChatsDialogStable = this.showPositionDialog
                val showNotInstalledDialogStable = this.showMessageDialog
                val showAuthRequiredDialogStable = this.showSafeLandingDialog
                val showPilotNameDialogStable = this.showConfigureChatsDialog
                // A blank name saves nothing and opens nothing, yet the pilot-name dialog is still
                // closed at the end.
                if (name.isNotBlank()) {
                    SettingsRepository.savePilotName(name)
                    (pilotNameTriggerStable as MutableState<Any?>).value = (pilotNameTriggerStable.value as Number).toInt() + 1
                    val isTelegramValidated = SettingsRepository.isTelegramValidated
                    // Only with validation and Telegram installed is the pending task run and
                    // cleared; an unknown name opens nothing but is still cleared. Otherwise the
                    // task stays pending, and a missing app is reported before a missing
                    // validation, so an unvalidated user without Telegram sees the not-installed
                    // dialog.
                    if (isTelegramValidated && TelegramSettingsActivity.isTelegramInstalled(activity)) {
                        val task = pendingTaskTypeStable.value as String?
                        if (task != null) {
                            when (task) {
                                "SendTelegramPosition" -> (showPositionDialogStable as MutableState<Any?>).value = true
                                "SendTelegramMessage" -> (showMessageDialogStable as MutableState<Any?>).value = true
                                "SendMessageAndPositionSafeLanding" -> (showSafeLandingDialogStable as MutableState<Any?>).value = true
                                "ConfigureChats" -> (showConfigureChatsDialogStable as MutableState<Any?>).value = true
                            }
                        }
                        (pendingTaskTypeStable as MutableState<Any?>).value = null
                    } else if (!TelegramSettingsActivity.isTelegramInstalled(activity)) {
                        (showNotInstalledDialogStable as MutableState<Any?>).value = true
                    } else {
                        (showAuthRequiredDialogStable as MutableState<Any?>).value = true
                    }
                }
                (showPilotNameDialogStable as MutableState<Any?>).value = false
                return Unit
            }
        }
    }
}
