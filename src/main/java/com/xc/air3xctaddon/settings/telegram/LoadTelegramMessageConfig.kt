/*
 * Restores an edited SendTelegramMessage task into its two dialog states, reading the message text
 * back out of taskData and recovering a description either from the stored message with that exact
 * content or from the task's name.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.MessageRepository
import com.xc.air3xctaddon.database.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载特定任务类型的Telegram消息配置。如果任务类型匹配，则解析任务数据，获取配置名称，
 * 并在IO线程中异步查找对应的消息配置，以更新配置名称和描述状态。
 *
 * @param existingTask 当前的任务对象，用于获取任务数据和类型。
 * @param selectedConfigName 保存选中配置名称的可变状态。
 * @param messageRepository 用于获取消息配置的数据访问接口。
 * @param configDescription 保存配置描述的可变状态。
 */
suspend fun loadTelegramMessageConfig(
    existingTask: Task?,
    selectedConfigName: MutableState<String>,
    messageRepository: MessageRepository,
    configDescription: MutableState<String>
) {
    if (existingTask != null && existingTask.taskType == "SendTelegramMessage") {
        // limit = 2 keeps any '|' inside the message text, so "42|a|b" gives ["42", "a|b"].
        val taskData = existingTask.taskData.split("|", limit = 2)
        // Data without '|' splits into a single element, which leaves both states unchanged.
        if (taskData.size == 2) {
            val (_, configName) = taskData
            selectedConfigName.value = configName
            withContext(Dispatchers.IO) {
                val messages = messageRepository.getMessages()
                // If no stored message has this content, taskName "Hello - Group" yields "Hello",
                // cut to 20 characters.
                configDescription.value = messages.find { it.content == selectedConfigName.value }?.title
                    ?: existingTask.taskName.split(" - ").firstOrNull()?.take(20) ?: ""
            }
        }
    }
}
