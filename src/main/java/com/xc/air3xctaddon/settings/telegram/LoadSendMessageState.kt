package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.database.MessageRepository
import com.xc.air3xctaddon.database.Task

import kotlinx.coroutines.withContext

private suspend fun loadSendMessageState(
    task: Task?,
    messageText: MutableState<String>,
    repository: MessageRepository,
    label: MutableState<String>,
) {
    if (task == null || task.taskType != "SendMessageAndPosition") return
    // taskData is stored as "chatId|message"
    val parts = task.taskData.split("|", limit = 2)
    // Data without a '|' leaves both the message text and the label untouched.
    if (parts.size == 2) {
        messageText.value = parts[1]
        // messageText is set first because the label lookup matches messages against that text.
        withContext(kotlinx.coroutines.G_2.b) { loadDefaultLabel(repository, task, messageText, label) }
    }
}
