package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.database.Task

private fun selectConfiguredChat(
    task: Task?,
    chats: State<List<TelegramConfiguredChat>>,
    selectedChat: MutableState<TelegramConfiguredChat?>,
) {
    if (task == null || task.taskType != "SendMessageAndPosition") return
    // limit = 2 keeps any '|' inside the message in the second part, so only the first segment is
    // the chat id.
    val parts = task.taskData.split("|", limit = 2)
    if (parts.size == 2) {
        val id = parts[0]
        // Leaves selectedChat null when no configured chat has the stored id.
        selectedChat.value = chats.value.find { it.chatId == id }
    }
}
