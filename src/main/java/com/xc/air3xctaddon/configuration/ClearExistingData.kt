/*
 * Empties the data categories chosen in an ImportSelections, one store per true flag, in a fixed
 * order: tasks, events, event configs, messages, then Telegram chats. Each block is independent,
 * so any mix of flags works, and a false flag leaves that store untouched.
 */
package com.xc.air3xctaddon.configuration

import android.util.Log
import com.xc.air3xctaddon.database.EventConfigDao
import com.xc.air3xctaddon.database.EventRepository
import com.xc.air3xctaddon.database.MessageRepository
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.database.TelegramChatDao

internal suspend fun clearExistingData(
    selections: ImportSelections,
    taskDao: TaskDao,
    eventRepository: EventRepository,
    eventConfigDao: EventConfigDao,
    messageRepository: MessageRepository,
    telegramChatDao: TelegramChatDao,
) {
    if (selections.tasks) {
        // Tasks and Telegram chats are removed one row at a time from the list read here, while
        // the other stores use a single bulk delete call.
        val existingTasks = taskDao.getTasks()
        existingTasks.forEach { task -> taskDao.deleteTask(task) }
        Log.d("ConfigImporter", "Cleared existing tasks")
    }
    if (selections.events) {
        eventRepository.deleteAllEvents()
        Log.d("ConfigImporter", "Cleared existing events")
    }
    if (selections.eventConfigs) {
        Log.d("EventConfigDao", "Deleting all EventConfigs")
        eventConfigDao.deleteAll()
        Log.d("ConfigImporter", "Cleared existing event configs")
    }
    if (selections.messages) {
        messageRepository.deleteAll()
        Log.d("ConfigImporter", "Cleared existing messages")
    }
    if (selections.telegramConfiguredChats) {
        val existingChats = telegramChatDao.getAllChats()
        existingChats.forEach { chat -> telegramChatDao.deleteChat(chat) }
        Log.d("ConfigImporter", "Cleared existing telegram configured chats")
    }
}
