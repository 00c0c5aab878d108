/*
 * Sets the dialog's selected chat from the chatId stored in a safe-landing task's data, if that
 * data holds a separator.
 */
package com.xc.air3xctaddon.Telegram

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.Task

internal fun updateSelectedChat(
    task: Task?,
    dialogState: MutableState<TelegramDialogState>
) {
    if (task?.taskType == "SendMessageAndPositionSafeLanding") {
        val parts = task.taskData.split("|", limit = 2)
        if (parts.size == 2) {
            // If no loaded chat has that id, selectedChat becomes null.
            dialogState.value = dialogState.value.copy(
                selectedChat = dialogState.value.chats.find { it.chatId == parts[0] }
            )
        }
    }
}
