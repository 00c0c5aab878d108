/*
 * Builds a SendTelegramMessage task from the chat and the form's state values and stores it
 * through the DAO. It then signals completion.
 */
package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.TaskDao
import com.xc.air3xctaddon.Task
import com.xc.air3xctaddon.TelegramChat
import com.xc.air3xctaddon.VolumeType

suspend fun sendTelegramMessage(chat: TelegramChat, taskDao: TaskDao, onComplete: () -> Unit, messageText: androidx.compose.runtime.MutableState<String>, taskName: androidx.compose.runtime.MutableState<String>, launchInBackground: androidx.compose.runtime.MutableState<Boolean>, priority: androidx.compose.runtime.MutableState<Int>, taskData: androidx.compose.runtime.MutableState<String>, volumeType: androidx.compose.runtime.MutableState<VolumeType>, alertRepeat: androidx.compose.runtime.MutableState<Int>, alertRepeatPause: androidx.compose.runtime.MutableState<Int>, minSpeechTriggerHeight: androidx.compose.runtime.MutableState<Int>) {
    // The chat id and message are joined with "|", so a message that itself contains "|" yields
    // more than two pipe-separated parts.
    val combinedData = "${chat.chatId}|${messageText.value}"
    // The name keeps at most 20 characters of the typed name; "Landed safely at the field" becomes
    // "Landed safely at the - " followed by the chat title.
    val task = Task(
        taskType = "SendTelegramMessage",
        taskData = combinedData,
        taskName = "${taskName.value.take(20)} - ${chat.title}",
        launchInBackground = false,
        showAlertOnSpeechEnd = launchInBackground.value,
        alertRepeat = priority.value,
        alertRepeatPause = taskData.value,
        volumeType = volumeType.value.name,
        alertVolume = alertRepeat.value,
        timeDelta = alertRepeatPause.value,
        minSpeechTriggerHeight = minSpeechTriggerHeight.value
    )
    // onComplete runs only after insert returns; if insert throws, onComplete is never called.
    taskDao.insert(task)
    onComplete()
}
