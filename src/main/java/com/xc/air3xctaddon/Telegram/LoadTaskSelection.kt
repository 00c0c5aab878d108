/*
 * Fills the message and title states from a stored SendTelegramMessage task, reading the database
 * on the IO dispatcher.
 */
package com.xc.air3xctaddon.Telegram

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.database.ChatDao
import com.xc.air3xctaddon.database.Task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun LoadTaskSelection(
    task: Task?,
    messageState: MutableState<String>,
    chatDao: ChatDao,
    titleState: MutableState<String>
) {
    // Keyed on task, so it reruns only when a different task is passed; a null task or any other
    // task type leaves both states untouched.
    LaunchedEffect(task) {
        task?.let {
            if (it.taskType == "SendTelegramMessage") {
                // limit = 2 keeps any later bars inside the message, so "42|a|b" gives chat "42"
                // and message "a|b".
                val parts = it.taskData.split("|", limit = 2)
                if (parts.size == 2) {
                    val chatId = parts[0]
                    messageState.value = parts[1]
                    val chatEntity = withContext(Dispatchers.IO) {
                        findChatByKey(chatDao, messageState)
                    }
                    // With no matching chat, the title falls back to the task name's text before "
                    // - ", cut to 20 characters, so "Landing - Team" gives "Landing".
                    titleState.value = chatEntity?.title ?: it.taskName.split(" - ").firstOrNull()?.take(20) ?: ""
                }
            }
        }
    }
}
