/*
 * Receives a pair of values from an SMS dialog, stores them in the first two holders, then sets
 * the third holder to false. Which holder gets what depends on caseIndex, and the casts assume the
 * caller passes types that match that case.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.util.Log
import androidx.compose.runtime.MutableState

// Case 0 applies the SMS contact configuration, any other case the selected SMS message.
class SafeLandingSmsCallback(
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
    val caseIndex: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        when (caseIndex) {
            0 -> {
                val updatedConfigs = p1 as List<*>
                // p2 must be a non-null Boolean. Any List is accepted for p1, because only its
                // size is read here.
                val alwaysSendToAll = p2 as Boolean
                firstState.value = updatedConfigs
                secondState.value = alwaysSendToAll
                Log.d("SafeLandingReportingActivity", "SMS config: ${updatedConfigs.size} contacts, alwaysSend=$alwaysSendToAll")

                thirdState.value = false
                return Unit
            }
            else -> {
                // In this case firstState receives the title and secondState the content. The
                // holders given to the constructor must match the chosen case.
                val title = p1 as String
                val message = p2 as String
                firstState.value = title
                secondState.value = message
                Log.d("SafeLandingReportingActivity", "Selected SMS message: title=$title, content=$message")

                thirdState.value = false
                return Unit
            }
        }
    }
}
