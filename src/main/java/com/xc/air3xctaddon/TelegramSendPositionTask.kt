/*
 * Error callback for location requests in the Telegram tasks. When no fix is obtained, kinds 0–3
 * fall back to sending the text message without coordinates and report completion through
 * onTelegramTaskFinished, while kind 4 only logs the failure and increments the counter shared
 * with TelegramLocationCallback. The secondary constructors decide which fields are set: the
 * config form fixes kind 4 with no event name or message, and the message form takes kind from the
 * caller with no config or counter.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.EventConfig
import kotlin.jvm.internal.Ref.IntRef

/**
 * Location-error callback for the Telegram send tasks.
 *
 * kind values:
 * 0 — SendMessageAndPosition: sends the message without a position
 * 1 — SendTelegramMessage: sends the message without a position
 * 2 — SendTelegramMessage dialog fallback: sends the message without a position
 * 3 — SendTelegramMessage SafeLanding timeout: sends the message without a position
 * 4 — SendTelegramPosition: logs the failure and counts it
 */
internal class TelegramSendPositionTask private constructor(
    private val kind: Int,
    private val service: LogMonitorService,
    private val startTime: Long,
    private val eventName: String?,
    private val message: String?,
    private val config: EventConfig?,
    private val finishedCount: IntRef?
) : (String) -> Unit {

    constructor(startTime: Long, service: LogMonitorService, config: EventConfig, finishedCount: IntRef) :
        this(4, service, startTime, null, null, config, finishedCount)

    constructor(service: LogMonitorService, eventName: String, message: String, startTime: Long, kind: Int) :
        this(kind, service, startTime, eventName, message, null, null)

    override fun invoke(error: String) {
        // Kinds 0–3 differ only in their log text; every value other than 0–3 takes the else
        // branch, which reads config and finishedCount.
        when (kind) {
            0 -> {
                // eventName and message are set by the message constructor, which is the
                // constructor used for kinds 0–3.
                service.telegramBotHelper.sendMessage(eventName!!, message!!)
                val totalTime1 = System.currentTimeMillis() - startTime
                service.log("⚠ SendMessageAndPosition partial success in ${totalTime1}ms (location error: $error)")
                service.onTelegramTaskFinished()
            }
            1 -> {
                service.telegramBotHelper.sendMessage(eventName!!, message!!)
                val totalTime2 = System.currentTimeMillis() - startTime
                service.log("⚠ SendTelegramMessage partial success in ${totalTime2}ms (location error: $error)")
                service.onTelegramTaskFinished()
            }
            2 -> {
                service.telegramBotHelper.sendMessage(eventName!!, message!!)
                val totalTime3 = System.currentTimeMillis() - startTime
                service.log("⚠ SendTelegramMessage partial success in ${totalTime3}ms (dialog fallback, location error: $error)")
                service.onTelegramTaskFinished()
            }
            3 -> {
                service.telegramBotHelper.sendMessage(eventName!!, message!!)
                val totalTime4 = System.currentTimeMillis() - startTime
                service.log("⚠ SendTelegramMessage partial success in ${totalTime4}ms (SafeLanding timeout, location error: $error)")
                service.onTelegramTaskFinished()
            }
            else -> {
                val totalTime = System.currentTimeMillis() - startTime
                service.log("✗ SendTelegramPosition task FAILED in ${totalTime}ms")
                service.log("  Error getting location: $error")
                service.log("  Chat ID that failed: '${config!!.chatId}'")
                // Counted on failure as well, so the shared total includes failed position
                // attempts.
                finishedCount!!.element++
            }
        }
    }
}
