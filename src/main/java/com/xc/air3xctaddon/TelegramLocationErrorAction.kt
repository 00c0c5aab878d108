/*
 * Fallback for a Telegram report whose location could not be found. It sends the Telegram text
 * without a location and then, if smsEnabled, the SMS with null coordinates. Each send sets its
 * shared Ref flag, and the elapsed time is logged as a partial success.
 */
package com.xc.air3xctaddon

import kotlin.jvm.internal.Ref

class TelegramLocationErrorAction(
    private val service: LogMonitorService,
    private val chatId: String,
    private val event: String,
    private val message: String,
    private val telegramSent: Ref.BooleanRef,
    private val smsEnabled: Boolean,
    private val smsPhoneNumbers: ArrayList<String>,
    private val smsMessage: String,
    private val smsSent: Ref.BooleanRef,
    private val startTime: Long,
    private val reason: String
) : Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        val error = p0 as String
        service.log("  ⚠ Telegram location error: $error")
        // Still send message even without location
        service.telegramBotHelper.sendMessage(chatId, message)
        telegramSent.element = true

        // Send SMS
        if (smsEnabled) {
            // Unlike TelegramLocationSuccessAction, the SMS here depends only on smsEnabled and
            // not on smsRegardless or locationOk.
            service.sendSms(
                smsPhoneNumbers,
                smsMessage, null, null
            )
            smsSent.element = true
        }
        val elapsed = System.currentTimeMillis() - startTime
        service.log("⚠ SafeLandingReporting partial success in ${elapsed}ms ($reason)")
        return Unit
    }
}
