package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.database.TelegramConfiguredChat

/**
 * Saves the SendTelegramPosition task and updates the matching EventConfigs.
 */
suspend fun updateSendPositionEvents(
    chat: TelegramConfiguredChat,
    task: Task?,
    taskRepository: TaskDao,
    context: Context,
    onDone: () -> Unit
) {
    val chatId = chat.chatId
    // Reuses the given task's id, or 0 when task is null.
    val newTask = Task(
        id = task?.id ?: 0,
        taskType = "SendTelegramPosition",
        taskData = chatId,
        taskName = chat.chatTitle,
        launchInBackground = false
    )
    // An edited task keeps its row; a new one is inserted.
    if (task != null) taskRepository.updateTask(newTask) else taskRepository.insertTask(newTask)

    val eventDao = AppDatabase.getDatabase(context).eventConfigDao()
    // The SendTelegramPosition events that ran the edited task get its new chat.
    val eventsToUpdate = eventDao.getAll().filter {
        task != null && it.taskType == "SendTelegramPosition" && it.taskData == task.taskData
    }

    eventsToUpdate.forEach { event ->
        eventDao.update(event.copy(taskData = chatId))
    }
    Log.d("SendTelegramPositionConfigDialog", "Updated ${eventsToUpdate.size} EventConfigs")
    // Runs last, after the insert and every update.
    onDone()
}
