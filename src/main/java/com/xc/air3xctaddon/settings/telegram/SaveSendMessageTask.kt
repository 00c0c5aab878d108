package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.database.Task

private suspend fun saveSendMessageTask(
    chat: TelegramConfiguredChat, existingTask: Task?, context: Context, taskDao: TaskDao, onSaved: () -> Unit,
    messageText: MutableState<String>, taskLabel: MutableState<String>,
) {
    // Same "chatId|message" layout the loaders split on the first '|'; the message may contain
    // '|', the chat id must not.
    val data = "${chat.chatId}|${messageText.value}"
    // Keeps the existing id when editing; a new task gets 0.
    val task = Task(
        id = existingTask?.id ?: 0,
        taskType = "SendMessageAndPosition",
        taskData = data,
        taskName = context.getString(R.string.send_message_and_position_task_name, taskLabel.value, chat.chatTitle),
        isAdhoc = false
    )
    taskDao.insertTask(task)
    Log.d("SendMessageAndPositionConfigDialog", "Task saved: ${task.taskName}")
    // Runs only after insertTask returns; if the insert throws, onSaved is skipped.
    onSaved.invoke()
}
