/*
 * Marks the chat whose id is stored in a SendTelegramMessage task as the dialog's selected chat.
 */
package com.xc.air3xctaddon.Telegram

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.database.Task

@Composable
fun selectChatForTask(task: Task?, dialogState: MutableState<TelegramDialogState>) {
    // Also keyed on the chat list, so the selection is retried when chats arrive; if no chat
    // matches, selectedChat becomes null.
    LaunchedEffect(task, dialogState.value.chats) {
        task?.let {
            if (it.taskType == "SendTelegramMessage") {
                val parts = it.taskData.split("|", limit = 2)
                if (parts.size == 2) {
                    val chatId = parts[0]
                    val chat = dialogState.value.chats.find { chat -> chat.chatId == chatId }
                    // copy keeps every other dialog field and replaces only the selection.
                    dialogState.value = dialogState.value.copy(selectedChat = chat)
                }
            }
        }
    }
}
