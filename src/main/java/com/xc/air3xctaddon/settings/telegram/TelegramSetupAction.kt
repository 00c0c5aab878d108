/*
 * Click actions for the Telegram settings screen and the chat setup dialog, selected by branch.
 * Branches 0 to 3 guard the position, configure-chats, message and safe-landing actions in a fixed
 * order: pilot name, then Telegram validation, then whether the app is installed, and open the
 * action's dialog only when all three pass. The first two failures also record the action's task
 * name in a pending-task state, which TelegramLoginHandler reads to reopen the action later.
 * Branch 4, built by the secondary constructor, confirms the admin warning by moving the setup
 * dialog to group selection and opening Telegram to add the bot.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * The generic slots change meaning per branch: for 0 to 3, target is the activity and dialogState,
 * scope, onUpdate, onRetry and manager are the pilot-name warning, pending task, auth dialog,
 * not-installed dialog and the action's own dialog flag.
 */
class TelegramSetupAction(
    val target: Any,
    val dialogState: MutableState<*>,
    val scope: Any,
    val onUpdate: Any,
    val onRetry: Any,
    val manager: Any,
    val branch: Int
) : () -> Unit {

    /**
     * Maps the admin-warning arguments onto the generic slots with branch 4: state becomes target,
     * showAdminWarningDialog dialogState, rowScope scope, updateState onUpdate, onConfirmed
     * onRetry and telegramChatManager manager; invoke never reads scope.
     */
    constructor(
        state: TelegramDialogState,
        rowScope: RowScope,
        updateState: (TelegramDialogState) -> Unit,
        onConfirmed: () -> Unit,
        telegramChatManager: TelegramChatManager,
        showAdminWarningDialog: MutableState<*>
    ) : this(state, showAdminWarningDialog, rowScope, updateState, onConfirmed, telegramChatManager, 4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (this.branch) {
            0 -> {
                val activityRef = this.target as TelegramSettingsActivity
                val isShowPilotNameWarningStable = this.dialogState as MutableState<Any?>
                val isPendingTaskTypeStable = this.scope as MutableState<Any?>
                val showAuthDialogStable = this.onUpdate as MutableState<Any?>
                val showNotInstalledDialogStable = this.onRetry as MutableState<Any?>
                val showPositionDialogStable = this.manager as MutableState<Any?>
                // A name of only spaces counts as missing, so the warning shows with
                // "SendTelegramPosition" pending and neither validation nor installation is
                // checked. The not-installed case leaves the pending task as it was.
                if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                    isShowPilotNameWarningStable.value = true
                    isPendingTaskTypeStable.value = "SendTelegramPosition"
                } else if (!SettingsRepository.isTelegramValidated) {
                    showAuthDialogStable.value = true
                    isPendingTaskTypeStable.value = "SendTelegramPosition"
                } else if (!TelegramSettingsActivity.isTelegramInstalled(activityRef)) {
                    showNotInstalledDialogStable.value = true
                } else {
                    showPositionDialogStable.value = true
                }
                return Unit
            }
            1 -> {
                val activityRef = this.target as TelegramSettingsActivity
                val isShowPilotNameWarningStable = this.dialogState as MutableState<Any?>
                val isPendingTaskTypeStable = this.scope as MutableState<Any?>
                val showAuthDialogStable = this.onUpdate as MutableState<Any?>
                val showNotInstalledDialogStable = this.onRetry as MutableState<Any?>
                val showConfigureChatsDialogStable = this.manager as MutableState<Any?>
                // Same checks and order as branch 0, with "ConfigureChats" as the task name kept
                // for the login or pilot-name step.
                if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                    isShowPilotNameWarningStable.value = true
                    isPendingTaskTypeStable.value = "ConfigureChats"
                } else if (!SettingsRepository.isTelegramValidated) {
                    showAuthDialogStable.value = true
                    isPendingTaskTypeStable.value = "ConfigureChats"
                } else if (!TelegramSettingsActivity.isTelegramInstalled(activityRef)) {
                    showNotInstalledDialogStable.value = true
                } else {
                    showConfigureChatsDialogStable.value = true
                }
                return Unit
            }
            2 -> {
                val activityRef = this.target as TelegramSettingsActivity
                val isShowPilotNameWarningStable = this.dialogState as MutableState<Any?>
                val isPendingTaskTypeStable = this.scope as MutableState<Any?>
                val showAuthDialogStable = this.onUpdate as MutableState<Any?>
                val showNotInstalledDialogStable = this.onRetry as MutableState<Any?>
                val showMessageDialogStable = this.manager as MutableState<Any?>
                // Same checks with "SendTelegramMessage"; only a missing name or missing
                // validation records it.
                if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                    isShowPilotNameWarningStable.value = true
                    isPendingTaskTypeStable.value = "SendTelegramMessage"
                } else if (!SettingsRepository.isTelegramValidated) {
                    showAuthDialogStable.value = true
                    isPendingTaskTypeStable.value = "SendTelegramMessage"
                } else if (!TelegramSettingsActivity.isTelegramInstalled(activityRef)) {
                    showNotInstalledDialogStable.value = true
                } else {
                    showMessageDialogStable.value = true
                }
                return Unit
            }
            3 -> {
                val activityRef = this.target as TelegramSettingsActivity
                val isShowPilotNameWarningStable = this.dialogState as MutableState<Any?>
                val isPendingTaskTypeStable = this.scope as MutableState<Any?>
                val showAuthDialogStable = this.onUpdate as MutableState<Any?>
                val showNotInstalledDialogStable = this.onRetry as MutableState<Any?>
                val showSafeLandingDialogStable = this.manager as MutableState<Any?>
                // Same checks with "SendMessageAndPositionSafeLanding", opening the safe-landing
                // dialog once all pass.
                if (SettingsRepository.getPilotName()?.isNotBlank() != true) {
                    isShowPilotNameWarningStable.value = true
                    isPendingTaskTypeStable.value = "SendMessageAndPositionSafeLanding"
                } else if (!SettingsRepository.isTelegramValidated) {
                    showAuthDialogStable.value = true
                    isPendingTaskTypeStable.value = "SendMessageAndPositionSafeLanding"
                } else if (!TelegramSettingsActivity.isTelegramInstalled(activityRef)) {
                    showNotInstalledDialogStable.value = true
                } else {
                    showSafeLandingDialogStable.value = true
                }
                return Unit
            }
            else -> {
                // These casts hold only for an instance built by the secondary constructor or one
                // whose slots carry the same types.
                val dialog = this.target as TelegramDialogState
                val onUpdateInstance = this.onUpdate as (TelegramDialogState) -> Unit
                val managerInstance = this.manager as TelegramChatManager
                val showAdminCheckDialogStable = this.dialogState as MutableState<Any?>
                Log.d("TelegramChatSetupDialog", "Admin warning OK clicked, botInfo=${dialog.botInfo?.username}")
                val botInfo = dialog.botInfo
                // With bot info the dialog leaves the admin check for group selection and stops
                // checking, onConfirmed runs after that update, and Telegram then opens on the
                // bot's username.
                if (botInfo != null) {
                    // Update dialog state before opening Telegram
                    val updatedDialog = dialog.copy(
                        showAdminCheckDialog = false,
                        showSelectGroupDialog = true,
                        isCheckingBot = false
                    )
                    onUpdateInstance(updatedDialog)
                    (this.onRetry as () -> Unit).invoke()
                    // Open Telegram so the user can add the bot
                    managerInstance.botHelper.openTelegramToAddBot(managerInstance.context, botInfo.username)
                } else {
                    // Without bot info the dialog stays on its current step and only gains a
                    // chatError text from resources; Telegram is not opened and onConfirmed is not
                    // called.
                    Log.e("TelegramChatSetupDialog", "Bot info unavailable")
                    val updatedDialog = dialog.copy(
                        chatError = managerInstance.getString(R.string.setup_telegram_chat_error_bot_info_unavailable)
                    )
                    onUpdateInstance(updatedDialog)
                }
                // The admin warning closes on both paths, whether or not Telegram was opened.
                showAdminCheckDialogStable.value = false
                return Unit
            }
        }
    }
}
