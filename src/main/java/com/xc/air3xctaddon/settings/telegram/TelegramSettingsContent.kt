/*
 * Builds the Telegram settings UI as a composable function object. Type 0 keeps one remembered
 * Boolean flag per dialog, together with two Int trigger counters, a chat id and an export
 * message, and hands these states to the screen callbacks and dialog handlers. Dialogs are opened
 * and closed only by flipping those shared flags, and each dialog is composed only while its flag
 * is true. A LaunchedEffect loads bot information into the export message once, and the export
 * dialog stays hidden until that message is non-null. Any other type composes a fresh type-0
 * instance inside AppTheme.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.google.android.gms.location.LocationServices
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.settings.TaskItemComposables
import app.theme.AppTheme

/**
 * Composable content for Telegram settings activity
 *
 * - type=0: the Telegram settings screen with its dialogs (main content)
 * - any other type: the main content wrapped in AppTheme
 */
class TelegramSettingsContent(
    val activity: TelegramSettingsActivity,
    val type: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (type) {
            0 -> {
                // Setup and add Telegram (main content)
                val authTrigger = remember { mutableStateOf(0) }
                val pilotNameTrigger = remember { mutableStateOf(0) }
                val showPositionConfigDialog = remember { mutableStateOf(false) }
                val showMessageConfigDialog = remember { mutableStateOf(false) }
                val showMessageAndPositionConfigDialog = remember { mutableStateOf(false) }
                val showResetAndDeleteDialog = remember { mutableStateOf(false) }
                val showSetupPromptDialog = remember { mutableStateOf(false) }
                val showErrorDialog = remember { mutableStateOf(false) }
                val showExportConfirmDialog = remember { mutableStateOf(false) }
                val showExportDialog = remember { mutableStateOf(false) }
                // telegramChatId starts as null and is shared by the setup actions, the prompt and
                // export buttons and the login handlers. showExportProgress stays null until
                // loadBotInfo writes to it.
                val telegramChatId = remember { mutableStateOf<String?>(null) }
                val showExportProgress = remember { mutableStateOf<String?>(null) }
                val showAddSelectDialog = remember { mutableStateOf(false) }
                val showConfigureDialog = remember { mutableStateOf(false) }

                // The client is looked up on every recomposition, but the remember block below
                // runs only on the first composition, so only the first client reaches the helper.
                val fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
                val botHelper = remember {
                    TelegramBotHelper(
                        activity.applicationContext,
                        "YOUR_TELEGRAM_BOT_TOKEN",
                        fusedLocationClient
                    )
                }
                // With Unit as its key, the effect runs once when this content enters composition
                // and is cancelled if the content leaves; it is given the state it writes into.
                androidx.compose.runtime.LaunchedEffect(Unit) {
                    loadBotInfo(
                        botHelper,
                        showExportProgress
                    )
                }
                // The TelegramSetupAction instances are not remembered, so each recomposition
                // builds new ones. Their last argument selects the behaviour: 0 position, 1 chats, 2
                // message, 3 message and position.
                TelegramDialogs.TelegramSettingsScreen(
                    onConfigureSendPosition = TelegramSetupAction(
                        activity,
                        showSetupPromptDialog,
                        telegramChatId,
                        showExportConfirmDialog,
                        showErrorDialog,
                        showPositionConfigDialog,
                        0
                    ),
                    onTelegramAuthenticationSelected = TelegramActionCallback(
                        activity,
                        showExportDialog,
                        showErrorDialog,
                        1
                    ),
                    telegramValidated = SettingsRepository.isTelegramValidated,
                    userId = SettingsRepository.getUserId(),
                    onClearAuthentication = remember {
                        // The remembered DialogDismissAction instances keep one object across
                        // recompositions, whereas the unremembered setup actions do not; index
                        // picks the behaviour, and the same state may be paired with several
                        // indices.
                        DialogDismissAction(
                            index = 19,
                            state = authTrigger
                        )
                    },
                    onConfigureMessages = remember {
                        DialogDismissAction(
                            index = 20,
                            state = showAddSelectDialog
                        )
                    },
                    onConfigureTelegramChats = TelegramSetupAction(
                        activity,
                        showSetupPromptDialog,
                        telegramChatId,
                        showExportConfirmDialog,
                        showErrorDialog,
                        showConfigureDialog,
                        1
                    ),
                    onConfigureSendMessage = TelegramSetupAction(
                        activity,
                        showSetupPromptDialog,
                        telegramChatId,
                        showExportConfirmDialog,
                        showErrorDialog,
                        showMessageConfigDialog,
                        2
                    ),
                    onConfigureSendMessageAndPosition = TelegramSetupAction(
                        activity,
                        showSetupPromptDialog,
                        telegramChatId,
                        showExportConfirmDialog,
                        showErrorDialog,
                        showMessageAndPositionConfigDialog,
                        3
                    ),
                    authTrigger = authTrigger.value,
                    pilotNameTrigger = pilotNameTrigger.value,
                    onEditPilotName = remember {
                        DialogDismissAction(
                            index = 22,
                            state = showResetAndDeleteDialog
                        )
                    }
                )
                // The same flag is handed to onConfigureMessages (index 20) and to this dialog's
                // dismiss action (index 23), so the dialog's visibility is driven entirely by
                // those actions.
                if (showAddSelectDialog.value) {
                    // SelectionLogger is not remembered, so a new confirm callback is created on
                    // every recomposition while the dialog is shown.
                    val onAdd = SelectionLogger(0)
                    val onDismiss = remember {
                        DialogDismissAction(
                            index = 23,
                            state = showAddSelectDialog
                        )
                    }
                    TelegramDialogs.AddSelectMessageDialog(
                        onConfirm = onAdd,
                        onDismiss = onDismiss
                    )
                }
                // This flag is also given to TelegramSetupAction variant 1, the chats action on
                // the screen, which links that action to this dialog.
                if (showConfigureDialog.value) {
                    TelegramDialogs.ConfigureTelegramChatsDialog(
                        onDismiss = remember {
                            DialogDismissAction(
                                index = 21,
                                state = showConfigureDialog
                            )
                        }
                    )
                }
                // No existing message is passed (message = null). Dismissing goes through
                // DialogDismissHandler, which also receives both counters, while onConfigure uses
                // a plain action on the same flag.
                if (showPositionConfigDialog.value) {
                    TelegramDialogs.SendTelegramPositionConfigDialog(
                        message = null,
                        onDismiss = remember {
                            // These dismiss actions receive both trigger counters. The last
                            // argument, 0 for position, 1 for message and 2 for both, tells them
                            // which configuration dialog closed.
                            DialogDismissHandler(
                                showPositionConfigDialog,
                                pilotNameTrigger,
                                authTrigger,
                                0
                            )
                        },
                        onConfigure = remember {
                            // Index 24 is paired with the position flag; the message dialog uses
                            // 25 and the combined dialog uses 26 in the same way.
                            DialogDismissAction(
                                index = 24,
                                state = showPositionConfigDialog
                            )
                        }
                    )
                }
                // Same wiring as the position dialog, with handler variant 1 and
                // TelegramSetupAction variant 2 sharing this flag.
                if (showMessageConfigDialog.value) {
                    TelegramDialogs.SendTelegramMessageConfigDialog(
                        message = null,
                        onDismiss = remember {
                            DialogDismissHandler(
                                showMessageConfigDialog,
                                pilotNameTrigger,
                                authTrigger,
                                1
                            )
                        },
                        onConfigure = remember {
                            DialogDismissAction(
                                index = 25,
                                state = showMessageConfigDialog
                            )
                        }
                    )
                }
                // Same wiring again, with handler variant 2 and TelegramSetupAction variant 3
                // sharing this flag.
                if (showMessageAndPositionConfigDialog.value) {
                    TelegramDialogs.SendMessageAndPositionConfigDialog(
                        message = null,
                        onDismiss = remember {
                            DialogDismissHandler(
                                showMessageAndPositionConfigDialog,
                                pilotNameTrigger,
                                authTrigger,
                                2
                            )
                        },
                        onConfigure = remember {
                            DialogDismissAction(
                                index = 26,
                                state = showMessageAndPositionConfigDialog
                            )
                        }
                    )
                }
                // This dialog is opened from onEditPilotName (index 22). Its text field starts
                // with the stored pilot name, or with an empty string when none is stored.
                // TelegramLoginHandler variant 1 receives pilotNameTrigger and nearly every dialog
                // flag, so confirming can update the counter and switch several dialogs at once.
                if (showResetAndDeleteDialog.value) {
                    TaskItemComposables.TextInputDialog(
                        taskType = stringResource(id = R.string.telegram_setup),
                        message = stringResource(id = R.string.telegram_setup_message),
                        hostNameOrIp = SettingsRepository.getPilotName() ?: "",
                        onResetAndDelete = TelegramLoginHandler(
                            activity,
                            pilotNameTrigger,
                            telegramChatId,
                            showPositionConfigDialog,
                            showMessageConfigDialog,
                            showMessageAndPositionConfigDialog,
                            showConfigureDialog,
                            showErrorDialog,
                            showExportConfirmDialog,
                            showResetAndDeleteDialog,
                            1
                        ),
                        onDismiss = remember {
                            DialogDismissAction(
                                index = 27,
                                state = showResetAndDeleteDialog
                            )
                        }
                    )
                }
                // The confirm button (TwoStateButton 0) gets the reset-and-delete flag, while the
                // dismiss button (variant 1) gets telegramChatId. Confirming can therefore lead on
                // to the pilot-name dialog, and declining can touch the chat id.
                if (showSetupPromptDialog.value) {
                    AlertDialog(
                        onDismissRequest = remember {
                            DialogDismissAction(
                                index = 16,
                                state = showSetupPromptDialog
                            )
                        },
                        confirmButton = TwoStateButton(
                            0,
                            showSetupPromptDialog,
                            showResetAndDeleteDialog
                        ),
                        dismissButton = TwoStateButton(
                            1,
                            showSetupPromptDialog,
                            telegramChatId
                        ),
                        title = TelegramDialogs.setupPromptTitle,
                        text = TelegramDialogs.setupPromptText
                    )
                }
                // The error dialog has a single button, StateButton variant 2, which holds only
                // the error flag.
                if (showErrorDialog.value) {
                    AlertDialog(
                        onDismissRequest = remember {
                            DialogDismissAction(
                                index = 17,
                                state = showErrorDialog
                            )
                        },
                        confirmButton = StateButton(2, showErrorDialog),
                        title = TelegramDialogs.errorTitle,
                        text = TelegramDialogs.errorText
                    )
                }
                // The confirm button holds the export and error flags, so it can open either the
                // export dialog or the error dialog. The dismiss button is TwoStateButton variant
                // 2, which, like the setup prompt's dismiss button, also gets telegramChatId.
                if (showExportConfirmDialog.value) {
                    AlertDialog(
                        onDismissRequest = remember {
                            DialogDismissAction(
                                index = 18,
                                state = showExportConfirmDialog
                            )
                        },
                        confirmButton = ContextStateButton(
                            activity,
                            showExportConfirmDialog,
                            showExportDialog,
                            showErrorDialog,
                            1
                        ),
                        dismissButton = TwoStateButton(
                            2,
                            showExportConfirmDialog,
                            telegramChatId
                        ),
                        title = TelegramDialogs.exportConfirmTitle,
                        text = TelegramDialogs.exportConfirmText
                    )
                }
                // Both conditions are needed: the flag alone would open the dialog before
                // loadBotInfo has produced a message. Because showExportProgress is checked for
                // null on this line, the `!!` below succeeds in the same composition.
                // TelegramLoginHandler variant 0 takes a different argument list from variant 1
                // (both counters, the export flag first), and the helper passed here is a
                // TelegramUserFetcher rather than the remembered botHelper.
                if (showExportDialog.value && showExportProgress.value != null) {
                    TelegramDialogs.ExportDialog(
                        message = showExportProgress.value!!,
                        onDismiss = AuthenticationDialogDismissAction(activity, showExportDialog),
                        onError = TelegramLoginHandler(
                            activity,
                            authTrigger,
                            pilotNameTrigger,
                            showExportDialog,
                            telegramChatId,
                            showSetupPromptDialog,
                            showPositionConfigDialog,
                            showMessageConfigDialog,
                            showMessageAndPositionConfigDialog,
                            showConfigureDialog,
                            0
                        ),
                        botHelper = TelegramUserFetcher(
                            activity.getApplicationContext(),
                            SettingsRepository
                        ),
                        settingsRepository = SettingsRepository,
                        onConfirm = TelegramResumeHandler(activity, 0)
                    )
                }
                return
            }
            else -> {
                // The wrapper composes a new instance with type 0 and calls it at once; passing
                // anything but 0 here would land in this branch again and recurse without end.
                AppTheme.ThemedContent {
                    TelegramSettingsContent(
                        activity,
                        0
                    )()
                }
                return
            }
        }
    }
}
