package com.xc.air3xctaddon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.xc.air3xctaddon.Export.ExportTracklogManager
import com.xc.air3xctaddon.RowConfig.SoundPlayHandler
import com.xc.air3xctaddon.RowConfig.stopSound
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.PlayIconLambda
import com.xc.air3xctaddon.sound.StopIconLambda
import com.xc.air3xctaddon.zello.ZelloHandler
import com.google.android.gms.location.LocationServices
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The play, stop and (in edit mode) trash buttons of a config row. Play runs the config's task now,
 * as the background engine does on its event; stop ends a sound that plays; trash deletes the
 * config.
 */
@Composable
fun ControlButtons(config: EventConfig, editMode: Boolean, onDelete: (EventConfig) -> Unit) {
    val context = LocalContext.current
    // The tasks (a PTT transmission and its timeout, a toggle, a toast) belong to the screen, not
    // to the row's composition.
    val scope = LocalLifecycleOwner.current.lifecycleScope
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val soundPlayer = remember { SoundPlayHandler(context, mediaPlayer) }
    // The row keeps its own PTT state: one press starts a transmission, the next ends it.
    val zelloHandler = remember { ZelloHandler(context) }
    val taskType = config.taskType ?: ""
    // Set while a safe-landing sequence waits to send; stop clears it.
    val doNotSendState = remember { mutableStateOf(false) }
    val taskData = config.taskData ?: ""
    Row {
        IconButton(onClick = {
            Log.d("ControlButtons", "Play clicked for ${config.event}: $taskType $taskData")
            when (taskType) {
                "Sound" -> soundPlayer(taskData, config.volumeType, config.volumePercentage, config.playCount)
                "ZELLO_PTT" -> scope.launch { playZelloPtt(config, zelloHandler, scope) }
                "TOGGLE_WEAKLIFT" -> scope.launch { toggleWeakLift(DataStoreHolder.getDataStore(), context) }
                "SafeLandingReporting" -> scope.launch { testSafeLanding(context, config, scope) }
                "SendTelegramMessage" if config.safeLandingEnabled -> {
                    val helper = telegramHelper(context)
                    doNotSendState.value = true
                    scope.launch {
                        safeLandingTimeout(config, soundPlayer, config.telegramChatId ?: taskData.substringBefore("|"),
                            taskData.substringAfter("|", ""), helper, doNotSendState, context)
                    }
                }
                "SendTelegramPosition", "SendTelegramMessage", "SendMessageAndPosition" ->
                    telegramHelper(context)
                        .runTask(taskType, taskData, config.event, TelegramErrorHandler(scope, context))
                "ExportTracklog" -> {
                    // The overlay's cancel (CANCEL_TRACKLOG_UPLOAD) cancels this upload; uploadJob unregisters the receiver.
                    val cancelReceiverRef = Ref.ObjectRef<BroadcastReceiver?>()
                    val job = scope.launch(start = CoroutineStart.LAZY) { uploadJob(this, context, taskData, ExportTracklogManager(context), cancelReceiverRef) }
                    cancelReceiverRef.element = object : BroadcastReceiver() {
                        override fun onReceive(receiverContext: Context, intent: Intent) = job.cancel()
                    }
                    ContextCompat.registerReceiver(context, cancelReceiverRef.element, IntentFilter("com.xc.air3xctaddon.CANCEL_TRACKLOG_UPLOAD"), ContextCompat.RECEIVER_NOT_EXPORTED)
                    job.start()
                }
                // The other tasks (launch app, vario, Zello switches) run in the engine, as on the event.
                else -> context.startService(Intent(context, LogMonitorService::class.java).putExtra(LogMonitorService.EXTRA_PLAY_CONFIG_ID, config.eventId))
            }
        }) {
            PlayIconLambda(taskType, mediaPlayer.value != null).invoke(currentComposer, 0)
        }
        IconButton(onClick = {
            if (doNotSendState.value) {
                Log.d("ControlButtons", "Safe landing sequence stopped for ${config.event}")
                doNotSendState.value = false
                stopSound(mediaPlayer)
            }
            CapturedAction(taskType, taskData, object : CallbackContainer.ActionCallback {
                override fun invoke() = stopSound(mediaPlayer)
            }, 0).invoke()
        }) {
            StopIconLambda(mediaPlayer.value != null || doNotSendState.value).invoke(currentComposer, 0)
        }
        if (editMode) {
            IconButton(onClick = {
                stopSound(mediaPlayer)
                onDelete(config)
            }) {
                Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete_config))
            }
        }
    }
}

/** The Telegram sender of a row's task, with the device's fused location. */
private fun telegramHelper(context: Context) =
    TelegramBotHelper(context.applicationContext, TelegramBotHelper.BOT_TOKEN, LocationServices.getFusedLocationProviderClient(context))

/** Runs [block] on the main thread in [scope]: the results of a row's task are shown there. */
fun runOnMain(scope: CoroutineScope, block: () -> Unit) {
    scope.launch(Dispatchers.Main) { block() }
}

/**
 * The safe-landing test of a row: the report goes out now, as it would at landing. The Telegram
 * chat gets the position and the linked Telegram task's message (taskData is "telegramTaskId|sms
 * message"); the SMS numbers get the SMS message, with the position when there is one.
 */
private suspend fun testSafeLanding(context: Context, config: EventConfig, scope: CoroutineScope) {
    val helper = telegramHelper(context)
    val taskData = config.taskData.orEmpty()
    val chatId = config.telegramChatId.orEmpty()
    if (chatId.isNotEmpty()) {
        val telegramTask = AppDatabase.getDatabase(context).taskDao().getTasks().find { it.id.toString() == taskData.substringBefore("|") }
        val message = telegramTask?.taskData?.substringAfter("|", "").orEmpty()
        helper.getCurrentLocation(TelegramSendAction(helper, chatId, message, scope, context), TelegramErrorHandler(scope, context))
    }
    val numbers = config.smsPhoneNumbers.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    if (numbers.isNotEmpty()) {
        val smsHelper = SmsHelper(context)
        if (!smsHelper.hasSmsPermission()) {
            runOnMain(scope) { showSmsPermissionRequired(context) }
            return
        }
        val message = taskData.substringAfter("|", "")
        helper.getCurrentLocation(TelegramSendAction(smsHelper, numbers, message, scope, context), SmsNoLocationHandler(smsHelper, numbers, message, scope, context))
    }
}
