/*
 * Turns the screen's untyped MutableState values into one SafeLandingReporting task and mirrors
 * that task onto its LANDING event configs. Control runs in this order: build the task from the
 * states, save it, load every config, then either insert one new config or update each linked one.
 * It then broadcasts UPDATE_EVENTS and calls onFinish on the main dispatcher. Each state must hold
 * the type its cast expects, or the cast throws ClassCastException before anything is saved.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the setup as the one SafeLandingReporting task (taskData "telegramTaskId|smsMessage", the
 * numbers comma-separated) and links it to LANDING: its configs are updated, or a new config is
 * added to the "Safe Landing Reporting" group. A channel that is switched off is saved empty.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun safeLandingConfirmBlock(
    mode: Int,
    onFinish: () -> Unit,
    taskDao: TaskDao,
    selectedSmsMessageContent: MutableState<Any?>,
    selectedTelegramTask: MutableState<Any?>,
    smsPhoneNumbers: MutableState<Any?>,
    smsAlwaysSend: MutableState<Any?>,
    enableTelegramSending: MutableState<Any?>,
    enableSmsFallback: MutableState<Any?>,
    selectedSmsMessageTitle: MutableState<Any?>,
    safeLandingDoNotSendTimeout: MutableState<Any?>,
    safeLandingSoundFile: MutableState<Any?>,
    safeLandingVolumeType: MutableState<Any?>,
    safeLandingVolumePercentage: MutableState<Any?>,
    safeLandingPlayCount: MutableState<Any?>,
    safeLandingReminderTimeout: MutableState<Any?>,
    context: Context,
) {
    // The Telegram task counts only while its switch is exactly true. The stored value is cast to
    // Task?, so it must be a Task or null.
    val telegramTask = if (enableTelegramSending.value == true) selectedTelegramTask.value as Task? else null
    // The check compares against true, so null or any other value counts as off.
    val sms = enableSmsFallback.value == true
    // Reusing the stored id makes the save replace the single task. When no task is stored, the id
    // is 0.
    val existing = taskDao.getTasks().find { it.taskType == "SafeLandingReporting" }
    // For example, Telegram task id 7 with SMS on and message "Landed" gives taskData "7|Landed",
    // and with both off it gives "|". Without a Telegram task, the SMS title becomes taskName and
    // must be a String.
    val task = Task(
        id = existing?.id ?: 0,
        taskType = "SafeLandingReporting",
        taskData = "${telegramTask?.id ?: ""}|${if (sms) selectedSmsMessageContent.value else ""}",
        taskName = telegramTask?.taskName ?: (selectedSmsMessageTitle.value as String),
        launchInBackground = false,
        safeLandingEnabled = true,
        safeLandingDoNotSendTimeout = safeLandingDoNotSendTimeout.value as Int,
        safeLandingSoundFile = safeLandingSoundFile.value as String,
        safeLandingVolumeType = (safeLandingVolumeType.value as VolumeType).name,
        safeLandingVolumePercentage = safeLandingVolumePercentage.value as Int,
        safeLandingPlayCount = safeLandingPlayCount.value as Int,
        safeLandingReminderTimeout = safeLandingReminderTimeout.value as Int,
        smsPhoneNumbers = if (sms) (smsPhoneNumbers.value as List<String>).joinToString(",") else "",
        smsAlwaysSend = sms && smsAlwaysSend.value == true
    )
    // The configs below copy fields from this local task object, not from anything reread from the
    // database.
    taskDao.save(task)
    val eventConfigDao = AppDatabase.getDatabase(context).eventConfigDao()
    val configs = eventConfigDao.getAll()
    val linked = configs.filter { it.taskType == "SafeLandingReporting" }
    // Copies the task's values onto a config. telegramChatId is the part of the Telegram task's
    // own taskData before "|", or null when no Telegram task is chosen.
    val withTask: (EventConfig) -> EventConfig = {
        it.copy(
            taskData = task.taskData, telegramChatId = telegramTask?.taskData?.substringBefore("|"),
            telegramGroupName = task.taskName, safeLandingEnabled = true,
            safeLandingDoNotSendTimeout = task.safeLandingDoNotSendTimeout, safeLandingSoundFile = task.safeLandingSoundFile,
            safeLandingVolumeType = task.safeLandingVolumeType, safeLandingVolumePercentage = task.safeLandingVolumePercentage,
            safeLandingPlayCount = task.safeLandingPlayCount, safeLandingReminderTimeout = task.safeLandingReminderTimeout,
            smsPhoneNumbers = task.smsPhoneNumbers, smsAlwaysSend = task.smsAlwaysSend
        )
    }
    // With no linked config, one is appended at position configs.size, so with five configs it
    // gets position 5. It goes into the "Safe Landing Reporting" group with system volume at 100%
    // and one play.
    if (linked.isEmpty()) {
        eventConfigDao.insert(withTask(EventConfig(
            event = "LANDING", taskType = "SafeLandingReporting", taskData = task.taskData, volumeType = VolumeType.SYSTEM,
            volumePercentage = 100, playCount = 1, position = configs.size, configGroup = "Safe Landing Reporting"
        )))
    } else {
        // Every config with this task type gets the same values, so duplicates stay in step.
        linked.forEach { eventConfigDao.update(withTask(it)) }
    }
    Log.d("SafeLandingReportingActivity", "Saved ${task.taskName} (mode $mode): ${linked.size} config(s) updated")
    // setPackage keeps the broadcast inside this app.
    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS").setPackage(context.packageName))
    // Switches to Main before finishing, whatever dispatcher the saving ran on.
    withContext(Dispatchers.Main) { onFinish() }
}
