package com.xc.air3xctaddon

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.telephony.SmsManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.RowConfig.soundsDir
import com.xc.air3xctaddon.Telegram.SafeLandingDialogActivity
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.SafeLandingReporting.installSmsService
import com.xc.air3xctaddon.sound.VolumeType
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSmsManager
import stubs.TelegramBotApiStub

/** LANDING with a safe-landing setup (Telegram chat -100, two SMS numbers, reminder after 5 s, report after 10 s). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SafeLandingFlowTest.RecordingSmsManager::class])
class SafeLandingFlowTest {
    /**
     * The rule launches nothing; the tests launch activities through ActivityScenario, and its
     * node lookups then find the dialog's Compose content.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * There is a new stub per test instance. setUp starts it and tearDown stops it; the SMS test
     * stops it earlier to make Telegram unreachable.
     */
    private val stub = TelegramBotApiStub()
    /**
     * These are service controllers from setUp and land(), destroyed by tearDown.
     */
    private val services = mutableListOf<ServiceController<*>>()

    /** Every SMS sent, as (number, text): ShadowSmsManager keeps only the last one. */
    @Implements(SmsManager::class)
    class RecordingSmsManager : ShadowSmsManager() {
        // Robolectric calls this override in place of SmsManager.sendTextMessage.
        @Implementation
        override fun sendTextMessage(to: String, sc: String?, text: String, sent: PendingIntent?, delivery: PendingIntent?) {
            // The message is recorded before delegating, so earlier messages survive the shadow's
            // own single last-message record.
            sms.add(to to text)
            super.sendTextMessage(to, sc, text, sent, delivery)
        }
    }

    @Before
    fun setUp() {
        // The reset runs first, so the database opened below belongs to this test and not to the
        // previous one.
        resetAppSingletons()
        // sms lives in the companion and outlives each test, so it is emptied here.
        sms.clear()
        stub.start()
        // The property sends the app's Telegram calls to the stub's local URL.
        System.setProperty("air3.telegram.api", stub.baseUrl)
        stub.addBot(TelegramBotHelper.BOT_TOKEN, 1000, "air3bot")
        stub.addGroup(-100, "Club")
        // The bot, id 1000, is an administrator of chat -100, the chat named in the task below.
        stub.addMember(-100, 1000, "administrator")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS)
        installSmsService()
        // The fixed position 46.5, 7.25 is the one asserted in the Telegram report and in the SMS
        // map link.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 46.5; longitude = 7.25; time = 1L }
        )
        // Overlay permission is granted, so the overlay dialog is allowed to open.
        ShadowSettings.setCanDrawOverlays(true)
        services.add(bindableVario())
        runBlocking {
            val db = AppDatabase.getDatabase(app)
            // The task data is chat id and text, split by "|": the Telegram test expects "Pilot
            // down?" in chat -100.
            db.taskDao().insertTask(Task(taskType = "SendMessageAndPosition", taskData = "-100|Pilot down?", taskName = "Club", launchInBackground = false))
            // single() fails unless exactly one task exists; its generated id goes into the event
            // config's taskData.
            val telegramTask = db.taskDao().getTasks().single()
            // The reminder fires at 5 s and the report is due at 10 s. The SMS text starts with
            // "Check on me" and goes to both comma-separated numbers, in order.
            db.eventConfigDao().insert(EventConfig(
                event = "LANDING", taskType = "SafeLandingReporting", taskData = "${telegramTask.id}|Check on me",
                volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 1, position = 0,
                safeLandingEnabled = true, safeLandingDoNotSendTimeout = 10, safeLandingReminderTimeout = 5, safeLandingSoundFile = "R.mp3",
                smsPhoneNumbers = "+41791111111,+41792222222", configGroup = "Safe Landing Reporting"
            ))
        }
    }

    @After
    fun tearDown() {
        // Reversed order destroys the services started last first.
        services.reversed().forEach { it.destroy() }
        stub.stop()
    }

    /** MainActivity starts the engine; LANDING then opens the overlay dialog. */
    private fun land(): Intent {
        startEngine(services)
        app.sendBroadcast(Intent("org.xcontest.XCTrack.Event.LANDING"))
        var dialog: Intent? = null
        // The loop drains every activity started so far and keeps the safe-landing dialog,
        // skipping any others, until it shows up.
        waitOnLooper("the dialog") {
            dialog = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == SafeLandingDialogActivity::class.java.name }
            dialog != null
        }
        // By the time the dialog opens, a notification with id 2 is posted.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2) != null)
        // Robolectric only records started activities, so the test launches this intent itself.
        return dialog!!
    }

    @Test
    fun imOkInTheDialogStopsTheReminderAndTheReport() {
        // This path matches safeLandingSoundFile "R.mp3" in the app's sounds folder.
        val path = java.io.File(soundsDir(app), "R.mp3").absolutePath
        val players = soundPlayers(path, 60000)
        ActivityScenario.launch<SafeLandingDialogActivity>(land())
        // The reminder plays after 5 s.
        waitOnLooper("the reminder", Duration.ofSeconds(1)) { players.any { shadowOf(it).state == ShadowMediaPlayer.State.STARTED } }
        rule.onNodeWithText("I'm OK").performClick()
        // END means the reminder player was released.
        waitOnLooper("the reminder to stop") { shadowOf(players.single()).state == ShadowMediaPlayer.State.END }
        // Main-looper time moves 15 s ahead, past the 10 s report timeout, so any report still
        // scheduled would fire now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // Real time is given to background threads, so a send they had started would reach the
        // stub or the SMS list.
        Thread.sleep(300)
        assertEquals(emptyList<TelegramBotApiStub.Sent>(), stub.sentTo(-100))
        assertEquals(emptyList<Pair<String, String>>(), sms)
    }

    @Test
    fun afterTheTimeoutTheReportGoesByTelegram() {
        land()
        waitOnLooper("the Telegram report", Duration.ofSeconds(1)) { stub.sentTo(-100).size == 2 }
        // Two messages are expected in order: the position first, then the task's text.
        val (position, message) = stub.sentTo(-100)
        assertEquals(46.5 to 7.25, position.latitude to position.longitude)
        assertEquals("Pilot down?", message.text)
        // A successful Telegram report leaves no SMS.
        assertEquals(emptyList<Pair<String, String>>(), sms)
    }

    @Test
    fun withoutTelegramTheReportGoesBySms() {
        // With the stub down, the Telegram report cannot go out and the report falls back to SMS.
        stub.stop()
        land()
        waitOnLooper("the SMS", Duration.ofSeconds(1)) { sms.size == 2 }
        assertEquals(listOf("+41791111111", "+41792222222"), sms.map { it.first })
        // The text is the config's message followed by a map link built from the fixed position.
        assertTrue(sms[0].second, sms[0].second.startsWith("Check on me") && sms[0].second.endsWith("https://maps.google.com/?q=46.5,7.25"))
    }

    companion object {
        /**
         * The shadow instance is created by Robolectric and not by the test, so the messages are
         * collected in this shared static list.
         */
        val sms = mutableListOf<Pair<String, String>>()
    }
}
