/*
 * Confirms a Telegram message task when clicked. It checks that a chat is selected and that the
 * content is non-empty, writes a localized error at the first failed check and stops. Otherwise it
 * launches the save on the given coroutine scope. The save runs asynchronously, so invoke returns
 * before it finishes and onConfirm is handed to the save function rather than called here.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmTaskClickHandler(
    val rowScope: RowScope,
    val selectedChatState: MutableState<TelegramConfiguredChat?>,
    val coroutineScope: CoroutineScope,
    val context: Context,
    val contentState: MutableState<String>,
    val task: Task?,
    val taskDao: TaskDao,
    val onConfirm: () -> Unit,
    val titleState: MutableState<String>,
    val errorState: MutableState<String?>,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Nonzero kinds save through saveTelegramMessageConfig and kind 0 through
        // saveSendMessageTask. Both use the same checks.
        if (kind != 0) {
                val selectedChat = selectedChatState.value
                // The chat check runs before the content check, so when both are missing only the
                // chat error is shown.
                if (selectedChat == null) {
                    errorState.value = context.getString(R.string.error_chat)
                    return Unit
                }
                // isEmpty lets whitespace-only content through.
                if (contentState.value.isEmpty()) {
                    errorState.value = context.getString(R.string.error_message)
                    return Unit
                }
                Log.d("SendTelegramMessageConfigDialog", "Creating/updating task with chatId: ${selectedChat.chatId}, title=${selectedChat.chatTitle}")
                // The selected chat was read into a local before launching, so the save uses the
                // chat from click time even if the state changes meanwhile.
                coroutineScope.launch {
                    saveTelegramMessageConfig(onConfirm, context, contentState, titleState, task, taskDao, selectedChat)
                }
                return Unit
        }
        // This branch runs the same two checks for kind 0 but saves through a different function.
        val selectedChat = selectedChatState.value
        if (selectedChat == null) {
            errorState.value = context.getString(R.string.error_chat)
            return Unit
        }
        if (contentState.value.isEmpty()) {
            errorState.value = context.getString(R.string.error_message)
            return Unit
        }
        Log.d("SendMessageAndPositionConfigDialog", "Creating/updating task with chatId: ${selectedChat.chatId}, title=${selectedChat.chatTitle}")
        coroutineScope.launch {
            saveSendMessageTask(selectedChat, task, context, taskDao, onConfirm, contentState, titleState)
        }
        return Unit
    }

}
