package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.database.TelegramConfiguredChat

/**
 * 保存Telegram消息配置到数据库，并更新相关的事件配置。
 *
 * @param onSaveComplete 保存操作完成后的回调函数。
 * @param context 应用程序上下文，用于访问数据库。
 * @param selectedConfigName 选择的Telegram配置名称状态。
 * @param configDescription 配置描述状态。
 * @param existingTask 可能存在的现有任务对象，用于保留任务ID。
 * @param taskDao 任务数据访问对象，用于插入新任务。
 * @param selectedConfiguredChat 选中的已配置聊天对象，用于构造任务数据。
 */
suspend fun saveTelegramMessageConfig(
    onSaveComplete: () -> Unit,
    context: Context,
    selectedConfigName: MutableState<String>,
    configDescription: MutableState<String>,
    existingTask: Task?,
    taskDao: TaskDao,
    selectedConfiguredChat: TelegramConfiguredChat
) {
    // Load and select read this back by splitting at the first "|", so the chat id must come first
    // and must contain no "|".
    val taskData = "${selectedConfiguredChat.chatId}|${selectedConfigName.value}"
    // Keeps the existing task's id, else uses 0. taskName begins with at most 20 description
    // characters followed by " - ", which load falls back to.
    val task = Task(
        id = existingTask?.id ?: 0,
        taskType = "SendTelegramMessage",
        taskData = taskData,
        taskName = "${configDescription.value.take(20)} - ${selectedConfiguredChat.chatTitle}",
        false
    )
    // An edited task keeps its row; a new one is inserted.
    if (existingTask != null) taskDao.updateTask(task) else taskDao.insertTask(task)

    // The configs that ran the edited task get its new chat and message.
    val eventConfigDao = AppDatabase.getDatabase(context).eventConfigDao()
    val allEventConfigs = eventConfigDao.getAll()
    val relevantEventConfigs = allEventConfigs.filter {
        existingTask != null && it.taskType == "SendTelegramMessage" && it.taskData == existingTask.taskData
    }

    for (eventConfig in relevantEventConfigs) {
        val updatedEventConfig = eventConfig.copy(
            taskData = taskData
        )
        eventConfigDao.update(updatedEventConfig)
    }
    Log.d("SendTelegramMessageConfigDialog", "Updated ${relevantEventConfigs.size} EventConfigs")
    // Runs only after the task insert and every event update have finished.
    onSaveComplete()
}
