/*
 * Marks the chat in the dialog state whose chatId equals the taskData of a SendTelegramPosition
 * task as selected; null or other tasks leave the state unchanged.
 */
package com.xc.air3xctaddon.Telegram

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.Task

/**
 * Preselects the chat for SendTelegramPosition tasks.
 */
suspend fun selectTaskChat(task: Task?, state: MutableState<TelegramDialogState>) {
    if (task != null && task.taskType == "SendTelegramPosition") {
        val chatId = task.taskData
        // If no loaded chat matches, selectedChat becomes null and any earlier selection is lost.
        state.value = state.value.copy(
            selectedChat = state.value.chats.find { it.chatId == chatId }
        )
    }
}
