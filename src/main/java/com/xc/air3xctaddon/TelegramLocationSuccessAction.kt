/*
 * Location success callback for a Telegram report. It sends a location message and then the text
 * message to chatId, sets telegramSent, and may send the SMS with the same coordinates. Results go
 * back through shared Refs and the service log.
 */
package com.xc.air3xctaddon

import kotlin.jvm.internal.Ref

class TelegramLocationSuccessAction(
    private val service: LogMonitorService,
    private val chatId: String,
    private val event: String,
    private val message: String,
    private val telegramSent: Ref.BooleanRef,
    private val smsEnabled: Boolean,
    private val smsRegardless: Boolean,
    private val locationOk: Boolean,
    private val smsPhoneNumbers: ArrayList<String>,
    private val smsMessage: String,
    private val smsSent: Ref.BooleanRef,
    private val startTime: Long,
    private val reason: String
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p0: Any?, p1: Any?): Any? {
        val lat = p0 as Double
        val lon = p1 as Double
        service.telegramBotHelper.sendLocationMessage(chatId, lat, lon, event)
        service.telegramBotHelper.sendMessage(chatId, message)
        telegramSent.element = true
        service.log("  ✓ Telegram sent: lat=$lat, lon=$lon")

        // Send SMS if enabled
        if (smsEnabled && (smsRegardless || !locationOk)) {
            // Sent only when SMS is enabled and either smsRegardless is set or locationOk is
            // false. For example, enabled, not regardless and locationOk true sends nothing.
            service.sendSms(
                smsPhoneNumbers,
                smsMessage, lat, lon
            )
            smsSent.element = true
        }
        val elapsed = System.currentTimeMillis() - startTime
        service.log("✓ SafeLandingReporting completed in ${elapsed}ms ($reason)")
        return Unit
    }
}
