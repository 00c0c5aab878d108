/*
 * Exercises the safe-landing reporting setup. Before each test, SEND_SMS is granted, a fake SMS
 * service is installed, the SIM reads as ready and a Telegram task is stored for the screen to
 * offer. The first test covers the SMS branch. Numbers are added behind a length check, and a test
 * SMS is sent with its sent report fired by hand. The saved LANDING config and task are then read
 * from Room and shown again when the screen is launched once more. The second test covers the
 * timing dialog: it plays the reminder sound, refuses a reminder later than the report and stores
 * the accepted values.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.telephony.SmsManager
import android.telephony.TelephonyManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.soundsDir
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.screenTexts
import com.xc.air3xctaddon.soundPlayers
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowServiceManager
import java.lang.reflect.Proxy

/** The safe-landing setup with a Telegram task and two SMS numbers, saved and shown again. */
@RunWith(RobolectricTestRunner::class)
class SafeLandingSetupTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db get() = AppDatabase.getDatabase(app)

    @Before
    fun setUp() {
        resetAppSingletons()
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        installSmsService()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        runBlocking(Dispatchers.IO) {
            // The part of taskData before the pipe, "-100", is what the saved config later holds
            // as its Telegram chat id.
            db.taskDao().insertTask(Task(taskType = "SendMessageAndPosition", taskData = "-100|Landed", taskName = "Landed to Club", launchInBackground = false))
        }
    }

    /** Opens the setup and picks the Telegram task "Landed to Club". */
    private fun openWithTelegramTask(): ActivityScenario<SafeLandingReportingActivity> {
        val scenario = ActivityScenario.launch(SafeLandingReportingActivity::class.java)
        rule.waitForText("Report by Telegram")
        rule.onNodeWithText("Report by Telegram").performClick()
        rule.onNodeWithText("Choose the Telegram task").performClick()
        rule.waitForText("Landed to Club")
        rule.onNodeWithText("Landed to Club").performClick()
        return scenario
    }

    @Test
    fun setupWithTelegramAndTwoNumbersIsSavedAndShownAgain() {
        val scenario = openWithTelegramTask()
        rule.onNodeWithText("SMS fallback").performClick()
        rule.onNodeWithText("Choose the SMS message").performClick()
        rule.waitForText("I have landed safely.")
        rule.onNodeWithText("SafeLanding").performClick()
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Set up the SMS numbers").performClick()
        rule.waitForText("SMS fallback numbers")
        // An empty number is refused.
        val add = { rule.onAllNodesWithContentDescription("Pick from contacts")[0].performClick() }
        // Pressed while the field is empty, so the length error must appear and no number is
        // added.
        add()
        rule.waitForText("at least 8 digits")
        rule.onNodeWithText("Phone number").performTextInput("+41791111111")
        add()
        rule.onNodeWithText("Phone number").performTextInput("+41792222222")
        add()
        // Two valid numbers were added; the empty attempt did not count.
        rule.waitForText("Numbers: 2")
        rule.onNodeWithText("Send a test SMS").performScrollTo().performClick()
        // The test SMS goes to the first number; its sent report marks the test as passed.
        val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        // The fake ISms service lets ShadowSmsManager record the send, and the test SMS goes to
        // the first number entered.
        assertEquals("+41791111111", sent.destinationAddress)
        // Robolectric does not fire the sent report itself. Sending the PendingIntent with
        // RESULT_OK stands in for the radio confirming delivery to the network.
        sent.sentIntent.send(Activity.RESULT_OK)
        rule.waitForText("Test SMS sent to +41791111111")
        rule.onNodeWithText("Use these numbers").performScrollTo().performClick()
        // The screen joins the numbers with ", ", while the stored field below joins them with a
        // bare comma.
        rule.waitForText("+41791111111, +41792222222")
        rule.onNodeWithText("Confirm").assertIsEnabled().performClick()
        rule.waitFor("the saved task") { runBlocking(Dispatchers.IO) { db.eventConfigDao().getAll() }.isNotEmpty() }
        // onActivity runs on the main thread, so the flag is copied out through a local variable.
        rule.waitFor("the screen to close") { var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing }

        // Two tasks exist at this point: the Telegram task from setUp and the new
        // SafeLandingReporting one, which single picks out.
        val task = runBlocking(Dispatchers.IO) { db.taskDao().getTasks() }.single { it.taskType == "SafeLandingReporting" }
        assertEquals("+41791111111,+41792222222", task.smsPhoneNumbers)
        val config = runBlocking(Dispatchers.IO) { db.eventConfigDao().getAll() }.single()
        assertEquals(listOf("LANDING", "SafeLandingReporting", "-100", "Safe Landing Reporting"),
            listOf(config.event, config.taskType, config.telegramChatId, config.configGroup))
        // A fresh launch must load the saved numbers, Telegram task and SMS message back from the
        // database.
        ActivityScenario.launch(SafeLandingReportingActivity::class.java)
        rule.waitForText("+41791111111, +41792222222")
        rule.waitForText("Landed to Club")
        rule.waitForText("I have landed safely.")
    }

    /** The timing dialog previews the sound and refuses a reminder after the report; the values taken are saved. */
    @Test
    @Config(qualifiers = "w1000dp-h600dp")
    fun timingAndSoundArePreviewedAndChecked() {
        val scenario = openWithTelegramTask()
        // A one-byte file is enough for the name R.mp3 to appear as a choice; its content is never
        // decoded by this test.
        val sound = java.io.File(soundsDir(app), "R.mp3").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1)) }
        val players = soundPlayers(sound.absolutePath, 1000)
        rule.onNodeWithText("Timing and sound", substring = true).performClick()
        rule.waitForText("Timing and reminder sound")
        // The reminder sound's preview.
        rule.onNodeWithText("R.mp3").performClick()
        rule.onNodeWithContentDescription(app.getString(R.string.rows_play)).performClick()
        // Passes once any of the players for that path reaches STARTED, meaning the preview began
        // playing.
        rule.waitFor("the preview") { players.any { shadowOf(it).state == ShadowMediaPlayer.State.STARTED } }
        // Two OK buttons are on screen, and the last one closes the sound picker.
        rule.onAllNodesWithText("OK").onLast().performClick()
        rule.onNodeWithText("30s").performClick()
        rule.onNodeWithText("120s").performScrollTo().performClick()
        rule.onNodeWithText("OK").performClick()
        // The reminder was set to 120s while the report still showed 60s, so confirming is refused
        // with this warning.
        rule.waitForText("Reminder too late")
        // The second OK belongs to the warning, not the timing dialog beneath it.
        rule.onAllNodesWithText("OK")[1].performClick()
        rule.onNodeWithText("60s").performClick()
        rule.onNodeWithText("90s").performScrollTo().performClick()
        rule.onNodeWithText("120s").performClick()
        // Now report 90 s and reminder 20 s, so the reminder comes first and the dialog accepts
        // the values.
        rule.onNodeWithText("20s").performScrollTo().performClick()
        rule.onNodeWithText("OK").performClick()
        rule.waitForText("report after 90 s, reminder after 20 s")
        rule.onNodeWithText("Confirm").performClick()
        rule.waitFor("the saved task") { runBlocking(Dispatchers.IO) { db.eventConfigDao().getAll() }.isNotEmpty() }
        val config = runBlocking(Dispatchers.IO) { db.eventConfigDao().getAll() }.single()
        // The stored values match the dialog: 90 s, 20 s, the chosen file name and a play count of
        // 1.
        assertEquals(listOf(90, 20, "R.mp3", 1),
            listOf(config.safeLandingDoNotSendTimeout, config.safeLandingReminderTimeout, config.safeLandingSoundFile, config.safeLandingPlayCount))
        scenario.close()
    }
}

/**
 * Robolectric's SmsManager asks the phone's SMS service for the subscription before it splits a
 * message; this gives it one (subscription 1) so ShadowSmsManager records the sends.
 */
fun installSmsService() {
    // ISms is an internal interface, so it is loaded by name and implemented with a dynamic proxy.
    // Every int-returning call answers 1, boolean calls answer false, binder calls answer a new
    // Binder, and any other call returns null.
    val iSms = Class.forName("com.android.internal.telephony.ISms")
    val service = Proxy.newProxyInstance(iSms.classLoader, arrayOf(iSms)) { _, method, _ ->
        when (method.returnType) {
            Int::class.javaPrimitiveType -> 1
            Boolean::class.javaPrimitiveType -> false
            IBinder::class.java -> Binder()
            else -> null
        }
    }
    // The proxy is registered under "isms", the service name the SMS stack looks up.
    @Suppress("UNCHECKED_CAST")
    ShadowServiceManager.addBinderService("isms", iSms as Class<out IInterface>, service as IInterface)
}
