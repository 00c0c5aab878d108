/*
 * Location success callback that casts its two arguments to latitude and longitude, sends the SMS
 * with them, sets the shared smsSent flag and logs the time since startTime.
 */
package com.xc.air3xctaddon

import kotlin.jvm.internal.Ref

class SmsOnlyLocationSuccessAction(
    private val service: LogMonitorService,
    private val smsPhoneNumbers: ArrayList<String>,
    private val smsMessage: String,
    private val smsSent: Ref.BooleanRef,
    private val startTime: Long,
    private val reason: String
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p0: Any?, p1: Any?): Any? {
        // Throws if either argument is not a Double, before any SMS is sent.
        val lat = p0 as Double
        val lon = p1 as Double
        service.sendSms(
            smsPhoneNumbers,
            smsMessage, lat, lon
        )
        smsSent.element = true
        val elapsed = System.currentTimeMillis() - startTime
        service.log("✓ SafeLandingReporting (SMS only) completed in ${elapsed}ms ($reason)")
        return Unit
    }
}
