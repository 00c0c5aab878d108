/*
 * Takes one test-SMS result and moves it into the shared screen states, the saved test status, the
 * log and a long toast. It marks the test as attempted, stores the success flag and message,
 * resets bypassClickCount to 0 and clears isTestingSms, which ends the sending state. It then
 * passes the success flag to MediaPlaybackHelper.saveSmsTestStatus.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class TestSmsResultCallback(
    private val context: Context,
    private val testSmsAttempted: MutableState<Boolean>,
    private val testSmsSuccess: MutableState<Boolean>,
    private val testSmsMessage: MutableState<String>,
    private val bypassClickCount: MutableState<Int>,
    private val isTestingSms: MutableState<Boolean>
) : (Boolean, String) -> Unit {

    override fun invoke(success: Boolean, message: String) {
        testSmsAttempted.value = true
        testSmsSuccess.value = success
        testSmsMessage.value = message

        bypassClickCount.value = 0
        isTestingSms.value = false
        MediaPlaybackHelper.saveSmsTestStatus(context, success)

        android.util.Log.d("SMSFallbackDialog", "Test SMS result: success=$success, message=$message")
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
