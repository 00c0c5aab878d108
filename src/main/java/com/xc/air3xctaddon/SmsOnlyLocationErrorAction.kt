/*
 * Location error callback that still sends the SMS without coordinates, sets the shared smsSent
 * flag so the caller can see it went out, and logs the elapsed time.
 */
package com.xc.air3xctaddon

import kotlin.jvm.internal.Ref

class SmsOnlyLocationErrorAction(
    private val service: LogMonitorService,
    private val smsPhoneNumbers: ArrayList<String>,
    private val smsMessage: String,
    private val smsSent: Ref.BooleanRef,
    private val startTime: Long,
    private val reason: String
) : Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        val error = p0 as String
        service.log("  ⚠ Location error for SMS: $error")
        // Send SMS without location
        service.sendSms(
            smsPhoneNumbers,
            smsMessage, null, null
        )
        smsSent.element = true
        // Milliseconds since startTime: for example, a start at 5000 and a call at 5800 logs
        // 800ms.
        val elapsed = System.currentTimeMillis() - startTime
        service.log("⚠ SafeLandingReporting (SMS only, no location) in ${elapsed}ms ($reason)")
        return Unit
    }
}
