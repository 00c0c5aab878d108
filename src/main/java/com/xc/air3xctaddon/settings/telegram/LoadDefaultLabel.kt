package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.database.MessageRepository
import com.xc.air3xctaddon.database.Task

private fun loadDefaultLabel(
    repository: MessageRepository,
    task: Task,
    messageText: MutableState<String>,
    label: MutableState<String>,
) {
    val message = repository.getMessages().find { it.content == messageText.value }
    // Prefers the stored message's title; otherwise the task name before " - ", cut to 20
    // characters, e.g. "Landed - Club" gives "Landed".
    label.value = message?.title ?: task.taskName.split(" - ").firstOrNull()?.take(20) ?: ""
}
