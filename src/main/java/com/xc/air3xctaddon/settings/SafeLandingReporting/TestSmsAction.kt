/*
 * Sends one test SMS to the first configured number and passes the outcome to
 * TestSmsResultCallback, which updates the shared screen states. It sets isTestingSms first. The
 * result then reaches the callback at once if permission is missing or sending throws, or later
 * through SmsSentReceiver once the system broadcasts the sent report. The receiver is registered
 * before the message is queued, so the report cannot arrive while nothing is listening. With an
 * empty number list nothing is sent and only a prompt toast appears.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.SmsManager
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.SmsHelper
import receivers.SmsSentReceiver

class TestSmsAction(
    private val smsHelper: SmsHelper,
    private val context: Context,
    private val phoneNumbers: MutableState<List<String>>,
    private val isTestingSms: MutableState<Boolean>,
    private val testSmsAttempted: MutableState<Boolean>,
    private val testSmsSuccess: MutableState<Boolean>,
    private val testSmsMessage: MutableState<String>,
    private val bypassClickCount: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        if (phoneNumbers.value.isNotEmpty()) {
            // Setting this flag turns on the spinner. Only TestSmsResultCallback sets it back to
            // false.
            isTestingSms.value = true
            // Only the first number is tested. For a list of three numbers, the second and third
            // get no message.
            val firstNumber = phoneNumbers.value.first()

            // The provided callback for handling the result
            val resultCallback = TestSmsResultCallback(
                context, testSmsAttempted, testSmsSuccess, testSmsMessage, bypassClickCount, isTestingSms
            )

            val hasPermission = smsHelper.hasSmsPermission()
            // Strings are loaded through the SmsHelper context, while toasts use this action's own
            // context.
            val testContext = smsHelper.context

            if (!hasPermission) {
                // Report the failure immediately through the callback
                val message = testContext.getString(R.string.sms_permission_denied)
                resultCallback.invoke(false, message)
            } else {
                var sentReceiver: SmsSentReceiver? = null
                try {
                    val smsManager = SmsManager.getDefault()
                    val testMessage = testContext.getString(R.string.test_sms_message, "https://maps.google.com/?q=50.422677,4.959304")
                    // The same action string names the outgoing intent and the receiver's filter,
                    // so the two must stay equal for the report to be delivered.
                    val sentAction = "SMS_SENT_ACTION"

                    val sentIntent = Intent(sentAction).apply {
                        // Setting the package limits the broadcast to this app, which lets the
                        // receiver be registered as not exported.
                        `package` = testContext.packageName
                    }
                    // From Android 12 on, a PendingIntent must declare whether it is mutable, so
                    // FLAG_IMMUTABLE is added there.
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated tests reuse and
                    // refresh one PendingIntent rather than pile up new ones.
                    val sentPI = PendingIntent.getBroadcast(testContext, 0, sentIntent, flags)

                    // 4: receiver not exported
                    val receiver = SmsSentReceiver(resultCallback, firstNumber)
                    ContextCompat.registerReceiver(testContext, receiver, IntentFilter(sentAction), ContextCompat.RECEIVER_NOT_EXPORTED)
                    // The receiver is stored only after registration succeeds, so the catch block
                    // unregisters it only when it really is registered.
                    sentReceiver = receiver
                    android.util.Log.d("SMSHelper", "Registered SMS sent receiver")

                    // divideMessage splits the text at the SMS length limit. A text that fits in
                    // one message gives a single part and takes the plain send path.
                    val parts = smsManager.divideMessage(testMessage)
                    if (parts.size > 1) {
                        val sentPendingIntents = arrayListOf<PendingIntent>()
                        // The sent-intent list must hold one entry per part. A text split into 3
                        // parts gets 3 copies of the same sentPI, so several sent reports may
                        // reach the same receiver.
                        for (i in parts.indices) { sentPendingIntents.add(sentPI) }
                        smsManager.sendMultipartTextMessage(firstNumber, null, parts, sentPendingIntents, null)
                        android.util.Log.d("SMSHelper", "Test SMS queued as multipart (${parts.size} parts) to $firstNumber")
                    } else {
                        smsManager.sendTextMessage(firstNumber, null, testMessage, sentPI, null)
                        android.util.Log.d("SMSHelper", "Test SMS queued for sending to $firstNumber")
                    }
                } catch (e: Exception) {
                    android.util.Log.e("SMSHelper", "Error sending test SMS", e)
                    // No sent report will come, so the receiver, which unregisters itself on its
                    // report, would stay registered.
                    sentReceiver?.let { testContext.unregisterReceiver(it) }

                    // A null exception message is shown as "Unknown" in the error text.
                    val errorMsg = testContext.getString(R.string.failed_to_send_test_sms_error, e.message ?: "Unknown")
                    resultCallback.invoke(false, errorMsg)
                }
            }

            // This toast follows the permission and send branches, so when one of them fails, it
            // comes after the callback's failure toast.
            Toast.makeText(context, context.getString(R.string.sending_test_sms), Toast.LENGTH_SHORT).show()
        } else {
            // Toast if no numbers are configured
            Toast.makeText(context, context.getString(R.string.enter_phone_number_first), Toast.LENGTH_SHORT).show()
        }
    }
}
