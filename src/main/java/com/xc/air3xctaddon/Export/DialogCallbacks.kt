/*
 * Bundles four separate dialog actions into one zero-argument function object whose invoke() picks
 * the action by kind, which is fixed by the constructor that built the instance. Each constructor
 * fills only the lateinit fields its own action reads, so an instance must only run its own
 * branch; any field from another group stays uninitialized and throws if read. Kinds 0 to 2 run
 * side effects and return Unit, while kind 3 returns a Boolean for enabling a confirm button. The
 * MutableState fields are shared with the Compose caller, so writes here reach its UI and reads
 * see its latest input.
 */
package com.xc.air3xctaddon.Export

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.SmsHelper
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.SafeLandingReporting.MediaPlaybackHelper

class DialogCallbacks : () -> Any
{

    // Selects which callback this instance runs
    private val kind: Int
    private lateinit var context: Context
    private lateinit var onConfirm: (List<String>, Boolean) -> Unit
    private lateinit var showDialog: MutableState<Boolean>

    private lateinit var phoneNumbers: MutableState<List<String>>
    private lateinit var alwaysSendSMS: MutableState<Boolean>
    private lateinit var smsPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>
    private lateinit var smsHelper: SmsHelper

    // The result is Unit for kinds 0 to 2 and the Boolean from isConfirmEnabled for any other
    // kind, so a caller needing the flag has to cast the Any it gets back.
    override fun invoke(): Any
    {
        return when(kind)
        {
            0 -> onCancel()
            1 -> onBypassClick()
            2 ->
            {
                // SEND_SMS is requested only when there are numbers to text and the permission is
                // missing; launch only starts the request, so onConfirm below runs at once with
                // the current values and does not wait for the user's answer.
                if (phoneNumbers.value.isNotEmpty() && !smsHelper.hasSmsPermission())
                {
                    // Only request permission if not already granted
                    if (!smsHelper.hasSmsPermission())
                    {
                        smsPermissionLauncher.launch(Manifest.permission.SEND_SMS)
                    }
                }

                // Pass both values: phone numbers and whether to always send
                onConfirm(phoneNumbers.value, alwaysSendSMS.value)

            }
            else -> isConfirmEnabled()
        }
    }

    private lateinit var bypassClickCount: MutableState<Int>
    private lateinit var testSMSSuccess: MutableState<Boolean>
    private lateinit var testSMSAttempted: MutableState<Boolean>
    private lateinit var testSMSMessage: MutableState<String>

    private lateinit var enableTelegramSending: MutableState<Boolean>
    private lateinit var enableSMSFallback: MutableState<Boolean>
    private lateinit var selectedTelegramTask: MutableState<Task?>
    private lateinit var smsPhoneNumbers: MutableState<List<String>>
    private lateinit var selectedSMSMessageContent: MutableState<String>


    // Kind 0 is the cancel action of the tracklog upload result dialog; serverKey and userName are
    // kept only to go into the cancel broadcast.
    constructor (
        activity: TracklogUploadResultDialogActivity,
        context         : Context,
        serverKey       : String,
        userName        : String?,
        showDialog      : MutableState<Boolean>
    )
    {
        this.kind = 0
        this.context = context
        this.serverKey = serverKey
        this.userName = userName
        this.showDialog = showDialog
        this.activity = activity
    }

    private fun onCancel() {
        Log.d("TracklogUploadResultDialog", "════ onCancel called ════")
        Log.d("TracklogUploadResultDialog", "isPlayedFromControlButtons = ${activity.isPlayedFromControlButtons}")

        // Send explicit cancel broadcast
        val cancelIntent = Intent("com.xc.air3xctaddon.CANCEL_TRACKLOG_UPLOAD").apply {
            putExtra("serverKey", serverKey)
            putExtra("userName", userName)
            putExtra("isPlayedFromControlButtons", activity.isPlayedFromControlButtons)
            setPackage(context.packageName)
        }
        // setPackage keeps the cancel broadcast inside this app, and receivers get serverKey,
        // userName and the control-button flag read from the activity.
        context.sendBroadcast(cancelIntent)

        // Restore XCTrack if appropriate
        if (!activity.isPlayedFromControlButtons) {
            Log.d("TracklogUploadResultDialog", "→ RESTORING XCTrack (cancel, from LogMonitorService)")
            // getLaunchIntentForPackage gives null when XCTrack is not installed, and then nothing
            // is started; NEW_TASK is set because the intent is started from a plain Context.
            val xcTrackIntent = context.packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")
            xcTrackIntent?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(this)
                Log.d("TracklogUploadResultDialog", "✓ XCTrack restored successfully")
            }
        } else {
            Log.d("TracklogUploadResultDialog", "→ SKIPPING XCTrack restore (cancel, from ControlButtons)")
        }

        // Close dialog and finish activity
        this.showDialog.value = false
        // showDialog is cleared first, and the activity's allowFinish flag is raised before
        // finish() is called.
        activity.allowFinish = true
        activity.finish()
    }
    private lateinit var activity: TracklogUploadResultDialogActivity
    private lateinit var serverKey:String
    private var userName:String? = null

    // Kind 1 is a hidden test bypass driven by repeated taps; the caller owns all four states, and
    // this code only updates them.
    constructor(
        context 	    : Context,
        bypassClickCount: MutableState<Int>,
        testSMSSuccess  : MutableState<Boolean>,
        testSMSAttempted: MutableState<Boolean>,
        testSMSMessage  : MutableState<String>

    )
    {
        this.kind = 1
        this.context            = context
        this.bypassClickCount   = bypassClickCount
        this.testSMSSuccess     = testSMSSuccess
        this.testSMSAttempted   = testSMSAttempted
        this.testSMSMessage     = testSMSMessage
    }

    private fun onBypassClick() {
        this.bypassClickCount.value++
        Log.d("SMSFallbackDialog", "Bypass click count: ${this.bypassClickCount.value}")

        // The seventh tap activates the bypass. For example, a count of 6 becomes 7 above and
        // passes this check, so the test is marked attempted and successful with the bypass
        // message. The count then drops back to 0, so seven more taps are needed to trigger it
        // again.
        if (this.bypassClickCount.value >= 7) {
            this.testSMSSuccess.value = true
            this.testSMSAttempted.value = true
            this.testSMSMessage.value = context.getString(R.string.test_bypass_message)
            this.bypassClickCount.value = 0  // Reset counter

            // Mark that test bypass has succeeded
            MediaPlaybackHelper.setTestBypassSucceeded(context, true)

            Log.d("SMSFallbackDialog", "Test bypass activated!")

            // Show toast to user
            Toast.makeText(context, context.getString(R.string.test_bypass_activated), Toast.LENGTH_SHORT).show()
        }
    }

    // Kind 2 confirms the SMS number picker; onConfirm receives the chosen numbers and the
    // always-send flag.
    constructor(
        smsHelper: SmsHelper,
        onConfirm: (List<String>, Boolean) -> Unit,
        phoneNumbers: MutableState<List<String>>,
        smsPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
        alwaysSendSMS: MutableState<Boolean>
    )
    {
        this.kind = 2
        this.smsHelper              = smsHelper
        this.onConfirm              = onConfirm
        this.phoneNumbers           = phoneNumbers
        this.smsPermissionLauncher  = smsPermissionLauncher
        this.alwaysSendSMS          = alwaysSendSMS
    }

    // Kind 3 only validates; invoking it reads the five states and returns whether confirm may be
    // enabled.
    constructor(
        enableTelegramSending:MutableState<Boolean>,
        enableSMSFallback      :MutableState<Boolean>,
        selectedTelegramTask:MutableState<Task?>,
        smsPhoneNumbers         :MutableState<List<String>>,
        selectedSMSMessageContent:MutableState<String>,

        )
    {

        this.kind=3

        this.selectedTelegramTask=selectedTelegramTask
        this.enableTelegramSending=enableTelegramSending
        this.enableSMSFallback=enableSMSFallback
        this.smsPhoneNumbers=smsPhoneNumbers
        this.selectedSMSMessageContent=selectedSMSMessageContent
    }

    // Returns true only when at least one channel is on and every enabled channel is fully set up.
    // Telegram on with no task gives false, and SMS on with two numbers but an empty message gives
    // false. Telegram on with a task and SMS off gives true.
    private fun isConfirmEnabled():Boolean {
        val atLeastOneSelected = this.enableTelegramSending.value || this.enableSMSFallback.value
        val telegramSelectionValid = !this.enableTelegramSending.value || this.selectedTelegramTask.value != null
        val smsSelectionValid = !this.enableSMSFallback.value || (this.smsPhoneNumbers.value.isNotEmpty() && this.selectedSMSMessageContent.value.isNotEmpty())

        return atLeastOneSelected && telegramSelectionValid && smsSelectionValid

    }
}
