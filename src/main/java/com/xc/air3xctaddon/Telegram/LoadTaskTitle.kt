/*
 * Fills messageState and titleState for a safe-landing message task; any other task, a null task,
 * or data without "|" leaves both unchanged.
 */
package com.xc.air3xctaddon.Telegram

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.ChatDao
import com.xc.air3xctaddon.database.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadTaskTitle(
    task: Task?,
    messageState: MutableState<String?>,
    database: ChatDao,
    titleState: MutableState<String>
) {
    if (task?.taskType == "SendMessageAndPositionSafeLanding") {
        // taskData is stored as "<chatId>|<message>"
        val parts = task.taskData.split("|", limit = 2)
        if (parts.size == 2) {
            messageState.value = parts[1]
            val message = withContext(Dispatchers.IO) {
                database.getChats().find { it.chatId == messageState.value }
            }
            // Prefers the stored chat's title. Otherwise it takes the task name before its first "
            // - ", at most 20 characters, so "Landed ok - Club" gives "Landed ok".
            titleState.value =
                message?.title ?: task.taskName.split(" - ").firstOrNull()?.take(20).orEmpty()
        }
    }
}
