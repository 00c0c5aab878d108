package receivers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.xc.air3xctaddon.R

/**
 * The sent report of the safe-landing test SMS ("SMS_SENT_ACTION"): hands the outcome for [phone]
 * to [resultCallback] and unregisters itself after the first report.
 */
class SmsSentReceiver(
    private val resultCallback: (Boolean, String) -> Unit,
    private val phone: String
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.unregisterReceiver(this)
        if (resultCode == Activity.RESULT_OK) {
            resultCallback(true, context.getString(R.string.test_sms_sent_to, phone))
        } else {
            resultCallback(false, context.getString(R.string.test_sms_send_error, phone, resultCode))
        }
    }
}
