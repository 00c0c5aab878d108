/*
 * Packs three unrelated Telegram dialog click handlers into one no-argument function object. Each
 * public constructor puts its arguments into the private constructor's generic slots in its own
 * order and fixes classId. invoke branches on that id and casts the slots back to the types that
 * constructor received. The chat and group branches update Compose state and launch suspend work
 * in the caller's scope. The validation branch resets stored Telegram credentials, opens the bot
 * in a browser or the Telegram app, then starts authentication through the user fetcher.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.Telegram.updateSendPositionEvents
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.settings.SafeLandingReporting.StateCallback
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click action shared by several Telegram dialogs; [classId] selects the behaviour:
 * 0 saves the selected chat for a position task, 1 applies the selected group,
 * 2 opens Telegram so the user can validate the bot.
 */
class TelegramDialogAction2 private constructor(
    val classId: Int,
    val callback: Function<*>,
    val selectedState: MutableState<*>,
    val scopeArg: Any,
    val ownerArg: Any,
    val statusArg: Any,
    val itemArg: Any?,
    val sourceArg: Any,
    val textArg: Any
) : () -> Unit {

    /**
     * Group form, classId 1: onDismiss becomes callback, the updater goes to ownerArg, the dialog
     * state to statusArg, the chat manager to itemArg, and the two error texts to sourceArg and
     * textArg.
     */
    constructor(
        onDismiss: () -> Unit,
        selectedGroup: MutableState<*>,
        updateState: (TelegramDialogState) -> Unit,
        state: TelegramDialogState,
        coroutineScope: CoroutineScope,
        telegramChatManager: TelegramChatManager,
        errorCheckingBotStatusTemplate: String,
        unknownErrorText: String
    ) : this(
        1, onDismiss, selectedGroup, coroutineScope, updateState, state, telegramChatManager,
        errorCheckingBotStatusTemplate, unknownErrorText
    )

    /**
     * Chat-for-task form, classId 0: the error state goes to statusArg, the task to itemArg, the
     * DAO to sourceArg and the context to textArg.
     */
    constructor(
        rowScope: RowScope,
        selectedChat: MutableState<*>,
        coroutineScope: CoroutineScope,
        currentTask: Task?,
        taskDao: TaskDao,
        context: Context,
        onConfirm: () -> Unit,
        error: MutableState<*>
    ) : this(0, onConfirm, selectedChat, coroutineScope, rowScope, error, currentTask, taskDao, context)

    /**
     * Validation form, classId 2: the bot name goes to scopeArg, the fetcher to ownerArg, the
     * start command to itemArg, onValidationStarted to sourceArg and the error state to textArg.
     */
    constructor(
        telegramValidation: TelegramUserFetcher,
        botUsername: String,
        startCommandText: String,
        onValidationStarted: TelegramResumeHandler,
        hasAttemptedValidation: MutableState<*>,
        isValidating: MutableState<*>,
        errorMessage: MutableState<*>,
        onValidationSuccess: TelegramLoginHandler
    ) : this(
        2, onValidationSuccess, hasAttemptedValidation, botUsername, telegramValidation, isValidating,
        startCommandText, onValidationStarted, errorMessage
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The primary constructor is private and the public ones pass only 0, 1 or 2, so the else
        // branch handles exactly the validation case.
        when (classId) {
            0 -> {
                val context = textArg as Context
                // With no chat selected nothing is launched and onConfirm is not handed on; the
                // user sees the select-chat error instead.
                val telegramConfiguredChat = selectedState.value as TelegramConfiguredChat?
                if (telegramConfiguredChat != null) {
                    (scopeArg as CoroutineScope).launch {
                        updateSendPositionEvents(
                            telegramConfiguredChat, itemArg as Task?, sourceArg as TaskDao, context,
                            callback as () -> Unit
                        )
                    }
                } else {
                    (statusArg as MutableState<String?>).value =
                        context.getString(R.string.telegram_chat_select_error)
                }
            }

            1 -> {
                val updateState = ownerArg as (TelegramDialogState) -> Unit
                val state = statusArg as TelegramDialogState
                val telegramChat = selectedState.value as TelegramChat?
                if (telegramChat != null) {
                    Log.d("TelegramSelectGroupDialog", "Selected group: " + telegramChat.title)
                    // The dialog state is updated synchronously, closing the select-group dialog
                    // and leaving both add and select-existing modes, before selectGroupChat runs
                    // in the background.
                    updateState(
                        state.copy(
                            telegramChatId = telegramChat.chatId,
                            telegramChatName = telegramChat.title,
                            selectedChat = telegramChat,
                            showSelectGroupDialog = false,
                            isAddingNewChat = false,
                            isSelectingExistingGroup = false
                        )
                    )
                    (scopeArg as CoroutineScope).launch {
                        selectGroupChat(
                            itemArg as TelegramChatManager, telegramChat, updateState, state,
                            sourceArg as String, textArg as String
                        )
                    }
                }
                (callback as () -> Unit)()
            }

            else -> {
                val telegramValidation = ownerArg as TelegramUserFetcher
                val botUsername = scopeArg as String
                val startCommandText = itemArg as String
                val onValidationStarted = sourceArg as (TelegramStateUpdater) -> Unit
                val hasAttemptedValidation = selectedState as MutableState<Boolean>
                val isValidating = statusArg as MutableState<Boolean>
                val errorMessage = textArg as MutableState<String?>
                // These flags are set before any intent is sent, so the UI shows validation in
                // progress even if no link opens.
                hasAttemptedValidation.value = true
                isValidating.value = true
                errorMessage.value = null
                // Both stored values are cleared before any link opens, so an earlier result is
                // gone before the authentication below starts.
                SettingsRepository.clearUserId()
                SettingsRepository.clearTelegramValidated()
                val cleanUsername = botUsername.removePrefix("@")
                // Web link first, then Telegram's own URI schemes
                val urls = listOf(
                    "https://t.me/" + cleanUsername + "?text=" + Uri.encode(startCommandText),
                    "tg://resolve?domain=" + cleanUsername,
                    "tg://msg?to=" + cleanUsername + "&text=" + Uri.encode(startCommandText)
                )
                var opened = false
                var attempt = 0
                // The URLs are tried in order and the loop stops at the first startActivity that
                // does not throw; attempt counts from 1 and includes skipped entries.
                for (url in urls) {
                    attempt++
                    try {
                        Log.d("TelegramValidation", "Trying approach " + attempt + ": " + url)
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        val isWebLink = url.startsWith("https://")
                        val context = telegramValidation.context
                        // The web link is not checked in advance: if nothing can open it,
                        // startActivity throws, the catch logs the failure and the next URL is
                        // tried.
                        if (isWebLink) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        } else {
                            intent.setPackage(context.getString(R.string.telegram_package_name))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (intent.resolveActivity(context.packageManager) == null) {
                                Log.w("TelegramValidation", "Telegram cannot handle: " + url)
                                continue
                            }
                        }
                        context.startActivity(intent)
                        Log.d("TelegramValidation", "Successfully opened with approach " + attempt + ": " + url)
                        opened = true
                        break
                    } catch (exc: Exception) {
                        Log.w("TelegramValidation", "Approach " + attempt + " failed (" + url + "): " + exc.message)
                    }
                }
                // If no link could be opened this is only logged, and authentication still starts
                // below.
                if (!opened) {
                    Log.e("TelegramValidation", "All approaches failed for bot: " + cleanUsername)
                }
                val onValidationSuccess = callback as TelegramLoginHandler
                // onValidationStarted receives an updater before fetching begins; the fetcher then
                // gets a second updater plus a StateCallback tied to errorMessage and
                // isValidating.
                onValidationStarted(TelegramStateUpdater(onValidationSuccess, isValidating, 2))
                telegramValidation.authenticateWithTelegram(
                    TelegramStateUpdater(onValidationSuccess, isValidating, 3),
                    StateCallback(5, errorMessage, isValidating),
                    0,
                    3,
                    null
                )
            }
        }
    }
}
