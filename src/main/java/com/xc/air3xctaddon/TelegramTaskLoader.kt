/*
 * Finds a task by id and, for a SendMessageAndPosition task, fills the chatId and deviceName
 * holders from its data.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.AppDatabase
import kotlin.jvm.internal.Ref

suspend fun loadTelegramTask(
    service: LogMonitorService,
    chatId: Ref.ObjectRef<String?>,
    deviceName: Ref.ObjectRef<String?>,
    telegramTaskId: Int?
) {
    val db = AppDatabase.getDatabase(service)
    val allTasks = db.taskDao().getTasks()
    val telegramTask = allTasks.find { it.id == telegramTaskId }
    if (telegramTask != null && telegramTask.taskType == "SendMessageAndPosition") {
        // Splits at the first pipe only, so 'abc|My Device|x' gives chatId 'abc' and deviceName
        // 'My Device|x'; data with no pipe leaves deviceName null.
        val parts = telegramTask.taskData.split("|", limit = 2)
        chatId.element = parts.getOrNull(0)
        deviceName.element = parts.getOrNull(1)
        service.log("  Telegram task loaded: chatId=${chatId.element}")
    } else {
        service.log("  ⚠ Telegram task not found or invalid (ID: $telegramTaskId)")
    }
}
