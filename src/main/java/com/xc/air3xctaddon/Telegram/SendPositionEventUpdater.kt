package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao

/**
 * Saves the SendTelegramPosition task and updates the matching EventConfigs.
 */
suspend fun updateSendPositionEvents(
    chat: TelegramChat,
    task: Task?,
    taskRepository: TaskDao,
    context: Context,
    onDone: () -> Unit
) {
    val chatId = chat.chatId
    // Reuses the given task's id, or 0 when task is null; hasBeenStarted is always reset to false.
    val newTask = Task(
        id = task?.id ?: 0,
        taskType = "SendTelegramPosition",
        taskData = chatId,
        taskTitle = chat.title,
        hasBeenStarted = false
    )
    taskRepository.insert(newTask)

    val eventDao = AppDatabase.getInstance(context).eventConfigDao()
    // Only SendTelegramPosition events already holding this chatId are kept.
    val eventsToUpdate = eventDao.getAll().filter {
        it.type == "SendTelegramPosition" && it.data == chatId
    }

    eventsToUpdate.forEach { event ->
        eventDao.update(event.copy(data = chatId))
    }
    Log.d("SendTelegramPositionConfigDialog", "Updated ${eventsToUpdate.size} EventConfigs")
    // Runs last, after the insert and every update.
    onDone()
}
