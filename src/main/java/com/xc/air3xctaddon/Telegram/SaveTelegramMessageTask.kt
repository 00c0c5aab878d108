/*
 * Saves a SendTelegramMessage task built from the selected chat and the edited message and title,
 * then rewrites event configs that held the task's old data, and finally calls onSave. It
 * suspends, so callers must run it from a coroutine.
 */
package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao

suspend fun saveTelegramMessageTask(
    selectedChat: TelegramChat,
    task: Task?,
    taskDao: TaskDao,
    context: Context,
    onSave: () -> Unit,
    messageState: MutableState<String>,
    titleState: MutableState<String>
) {
    // Stored as "chatId|message", the form the loaders split at the first bar; chat "123" with
    // "Hi" gives "123|Hi".
    val eventData = "${selectedChat.chatId}|${messageState.value}"
    val newTask = Task(
        id = task?.id ?: 0,
        taskType = "SendTelegramMessage",
        taskData = eventData,
        taskName = "${titleState.value.take(20)} - ${selectedChat.title}",
        false
    )
    taskDao.insert(newTask)

    // Обновляем EventConfig
    val eventConfigDao = AppDatabase.getDatabase(context).eventConfigDao()
    // Only configs whose eventData equals the old task's data match, so saving with task null
    // updates none.
    val eventConfigs =
        eventConfigDao.getAllConfigs()
            .filter { it.eventType == "SendTelegramMessage" && task != null && it.eventData == task.taskData }
    eventConfigs.forEach { config ->
        eventConfigDao.update(config.copy(eventData = eventData))
    }
    Log.d("SendTelegramMessageConfigDialog", "Updated ${eventConfigs.size} EventConfigs")

    // Runs last, after the task insert and all config updates.
    onSave()
}
