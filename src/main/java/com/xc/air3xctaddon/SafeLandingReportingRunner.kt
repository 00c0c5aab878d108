package com.xc.air3xctaddon

import android.content.Intent
import com.xc.air3xctaddon.Telegram.EXTRA_TIMEOUT
import com.xc.air3xctaddon.Telegram.SafeLandingDialogActivity
import com.xc.air3xctaddon.database.EventConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The SafeLandingReporting task at its event (LANDING): the "I'm OK" notification, the overlay
 * dialog over XCTrack, and the timed report (safeLandingTimeoutSequence), which "I'm OK" cancels.
 * The config's taskData is "telegramTaskId|smsMessage"; its numbers are comma-separated.
 */
internal suspend fun LogMonitorService.startSafeLanding(config: EventConfig) {
    safeLandingTimeoutJob?.cancel()
    val data = config.taskData ?: ""
    val chatId = Ref.ObjectRef<String?>()
    val message = Ref.ObjectRef<String?>()
    data.substringBefore("|").toIntOrNull()?.let { loadTelegramTask(this, chatId, message, it) }
    val numbers = ArrayList(config.smsPhoneNumbers.split(",").filter { it.isNotBlank() })
    notificationHelper.showSafeLandingNotification()
    startActivity(
        Intent(this, SafeLandingDialogActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("previousAppPackage", "org.xcontest.XCTrack")
            .putExtra(EXTRA_TIMEOUT, config.safeLandingDoNotSendTimeout)
    )
    log("SafeLanding started: report in ${config.safeLandingDoNotSendTimeout}s, Telegram chat ${chatId.element}, ${numbers.size} SMS number(s)")
    safeLandingTimeoutJob = serviceScope.launch {
        safeLandingTimeoutSequence(
            this@startSafeLanding, config, chatId.element != null, chatId, message, numbers.isNotEmpty(), numbers,
            data.substringAfter("|", ""), config.smsAlwaysSend, System.currentTimeMillis()
        )
    }
}

/**
 * The report when nobody tapped "I'm OK": the position and message by Telegram; the SMS with the
 * position's link when Telegram does not answer or [smsAlwaysSend] is set, or alone without Telegram.
 */
fun LogMonitorService.sendSafeLandingMessages(
    telegramEnabled: Boolean,
    chatId: String?,
    message: String?,
    smsEnabled: Boolean,
    smsPhoneNumbers: ArrayList<String>,
    smsMessage: String,
    smsAlwaysSend: Boolean,
    triggerEvent: String,
    startTime: Long,
    reason: String
) {
    val telegramSent = Ref.BooleanRef()
    val smsSent = Ref.BooleanRef()
    if (telegramEnabled && chatId != null) {
        val send = { telegramAnswers: Boolean ->
            telegramBotHelper.getCurrentLocation(
                TelegramLocationSuccessAction(this, chatId, triggerEvent, message ?: "", telegramSent, smsEnabled, smsAlwaysSend,
                    telegramAnswers, smsPhoneNumbers, smsMessage, smsSent, startTime, reason),
                TelegramLocationErrorAction(this, chatId, triggerEvent, message ?: "", telegramSent, smsEnabled, smsPhoneNumbers,
                    smsMessage, smsSent, startTime, reason)
            )
        }
        // The bot's getMe tells whether Telegram answers before the report relies on it.
        telegramBotHelper.getBotInfo({ send(true) }, { error ->
            log("  ✗ Telegram does not answer: $error")
            send(false)
        })
    } else if (smsEnabled) {
        telegramBotHelper.getCurrentLocation(
            SmsOnlyLocationSuccessAction(this, smsPhoneNumbers, smsMessage, smsSent, startTime, reason),
            SmsOnlyLocationErrorAction(this, smsPhoneNumbers, smsMessage, smsSent, startTime, reason)
        )
    } else {
        log("  ⚠ SafeLanding: neither Telegram nor SMS is set up")
    }
}
