/*
 * Presets the selected chat for an existing send-message task from the chat id stored before the
 * first pipe in its task data.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.database.Task

/**
 * 根据当前任务数据选择已配置的聊天选项。
 *
 * @param existingTaskState 当前任务，包含任务的详细信息。
 * @param configuredChatsOptions 已配置聊天选项的状态，用于获取所有可选的聊天选项。
 * @param selectedConfig 用于保存选中的聊天配置的状态。
 */
fun selectConfiguredChat(
    existingTaskState: Task?,
    configuredChatsOptions: State<List<TelegramConfiguredChat>>,
    selectedConfig: MutableState<TelegramConfiguredChat?>
) {
    if (existingTaskState != null && existingTaskState.taskType == "SendTelegramMessage") {
        // Limit 2 leaves later pipes in the second part: "42|a|b" gives "42" and "a|b".
        val taskData = existingTaskState.taskData.split("|", limit = 2)
        if (taskData.size == 2) {
            val (configuredChatId, _) = taskData
            // Yields null, clearing the selection, when no configured chat matches the id.
            selectedConfig.value = configuredChatsOptions.value.find { it.chatId == configuredChatId }
        }
    }
}
