/*
 * Drives the tracklog export end to end. setUp serves a temporary folder holding an older and a
 * newer IGC through TracklogFolderProvider. It also stores an account, with the task and LANDING
 * config that link it to the event, and makes the vario bindable. Each test starts the engine or
 * the app and triggers the export. It then catches the overlay activity the engine asks for and
 * launches it, and advances the main looper clock past the one-second wait before checking the
 * flights the server received.
 */
package com.xc.air3xctaddon.Export

import android.app.Application
import android.content.Intent
import android.hardware.Sensor
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.LogMonitorService
import com.xc.air3xctaddon.addSensors
import com.xc.air3xctaddon.bindableVario
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.launchApp
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.screenTexts
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.sound.VolumeType
import com.xc.air3xctaddon.startEngine
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import java.io.File
import java.nio.file.Files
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
import org.robolectric.shadows.ShadowSettings
import stubs.TracklogServersStub

/** A LANDING broadcast uploads the newest IGC of the folder after the delay; the overlay shows the result. */
@RunWith(RobolectricTestRunner::class)
class TracklogUploadAtLandingTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * The server starts when the test object is built, so its base URL is known in setUp. tearDown
     * stops it.
     */
    private val stub = TracklogServersStub().start()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val services = mutableListOf<ServiceController<*>>()

    @Before fun setUp() {
        resetAppSingletons()
        SettingsRepository.initialize(app)
        System.setProperty("air3.tracklog.server", stub.baseUrl)
        // This lets the app draw its result overlay over other apps.
        ShadowSettings.setCanDrawOverlays(true)
        val dir = Files.createTempDirectory("igc").toFile()
        // old.igc is dated 600000 ms (ten minutes) before landing.igc, which makes landing.igc the
        // newest file and the one expected to go.
        File(dir, "old.igc").apply { writeText("AOLD"); setLastModified(System.currentTimeMillis() - 600000) }
        File(dir, "landing.igc").writeText("ANEW\nB1200003548000N00650000EA0000000000")
        SettingsRepository.saveTracklogFolderUri(TracklogFolderProvider.install(dir).toString())
        // The account as the export screen saves it: settings, its Task and its LANDING config.
        SettingsRepository.saveTracklogExportConfig("leonardo_custom", "pilot", "secret", "Rush", 1,
            "${stub.baseUrl}/club/modules/leonardo/flight_submit.php", 1)
        // The DAO calls suspend. The rows must exist before the engine is started in the tests.
        runBlocking {
            val db = AppDatabase.getDatabase(app)
            db.taskDao().insertTask(Task(taskType = "ExportTracklog", taskData = "leonardo_custom", taskName = "pilot", launchInBackground = true))
            db.eventConfigDao().insert(EventConfig(event = "LANDING", taskType = "ExportTracklog", taskData = "leonardo_custom",
                volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 1, position = 0,
                telegramGroupName = "pilot", configGroup = "Tracklog export"))
        }
        // The engine binds the vario, which the device creates for it.
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE)
        services.add(bindableVario())
    }

    @After fun tearDown() {
        // Services are destroyed in reverse order of creation, so the engine goes before the vario
        // it binds.
        services.reversed().forEach { it.destroy() }
        stub.stop()
        System.clearProperty("air3.tracklog.server")
    }

    /** Starts the app and its engine, then XCTrack reports the landing; returns the overlay it opens. */
    private fun landing(): ActivityScenario<TracklogUploadResultDialogActivity> {
        startEngine(services)
        app.sendBroadcast(Intent("org.xcontest.XCTrack.Event.LANDING"))
        return nextOverlay()
    }

    private fun nextOverlay(): ActivityScenario<TracklogUploadResultDialogActivity> {
        var intent: Intent? = null
        // Started activities are taken one by one until the overlay appears. Any other activity
        // started before it is dropped.
        compose.waitFor("the overlay") { intent = shadowOf(app).nextStartedActivity; intent?.component?.className == TracklogUploadResultDialogActivity::class.java.name }
        // Robolectric only records startActivity, so the captured intent is launched here.
        return ActivityScenario.launch(intent!!)
    }

    private fun afterTheDelay(result: String) {
        // No upload may happen during the wait. Only moving the main looper clock one second
        // forward lets it go ahead.
        compose.waitForText("Waiting 1 seconds before upload")
        assertTrue(stub.flights.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForText(result)
    }

    @Test
    fun newestIgcIsUploadedAfterTheDelayAndTheOverlayShowsSuccess() {
        stub.pilots["pilot"] = "secret"
        landing()
        afterTheDelay("Tracklog uploaded")
        // Only landing.igc went, not old.igc. The server saw it under the club path of the
        // configured URL.
        assertEquals(listOf("landing.igc" to "club"), stub.flights.map { it.fileName to it.server })
        // On success the overlay shows a URL under the module's index.php.
        assertTrue(compose.screenTexts().any { it.startsWith("${stub.baseUrl}/club/modules/leonardo/index.php") })
    }

    @Test
    fun failedUploadShowsRetryWhichUploadsAgain() {
        landing()
        // No password is registered for the pilot yet, so the first attempt is refused.
        afterTheDelay("Invalid username or password")
        assertTrue("Tracklog upload failed" in compose.screenTexts())
        // The password is registered before Retry, so the next attempt succeeds. Retry opens a new
        // overlay, which must be caught again.
        stub.pilots["pilot"] = "secret"
        compose.onNodeWithText("Retry").performClick()
        nextOverlay()
        compose.waitForText("Tracklog uploaded")
        assertEquals(listOf("landing.igc"), stub.flights.map { it.fileName })
    }

    /** Play on the tracklog row uploads from the play button; a tap on the waiting card cancels that upload. */
    @Test
    fun playOnTheTracklogRowUploadsFromThePlayButton() {
        stub.pilots["pilot"] = "secret"
        // launchApp gets the binder of the vario service created in setUp.
        launchApp(services.last().get().onBind(Intent()))
        compose.waitForText("Tracklog export")
        compose.onNodeWithText("Tracklog export").performClick()
        compose.waitForText("Tracklog export to leonardo_custom: pilot")
        fun play(): ActivityScenario<TracklogUploadResultDialogActivity> {
            compose.onNodeWithContentDescription("Play").performClick()
            // The overlay knows it was started from the play button rather than by an event.
            return nextOverlay().onActivity { assertTrue(it.isPlayedFromControlButtons) }
        }
        play()
        compose.waitForText("Waiting 1 seconds before upload")
        compose.onNodeWithText("Tap anywhere to cancel").performClick()
        // Two seconds is past the one-second wait. An upload that had not been cancelled would
        // have reached the server by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(stub.flights.isEmpty())
        play()
        afterTheDelay("Tracklog uploaded")
        assertEquals(listOf("landing.igc"), stub.flights.map { it.fileName })
    }

    @Test
    fun tapOnTheWaitingCardCancelsTheUpload() {
        stub.pilots["pilot"] = "secret"
        landing()
        val engine = services.last().get() as LogMonitorService
        // After the first landing the engine holds exactly one pending upload job.
        val first = engine.tracklogUploadJobs.values.single()
        // XCTrack reports the landing again: a second overlay opens for the same account.
        app.sendBroadcast(Intent("org.xcontest.XCTrack.Event.LANDING"))
        nextOverlay()
        compose.waitForText("Waiting 1 seconds before upload")
        // The map still holds a single job after the second landing. This is the job the tap below
        // must cancel.
        val upload = engine.tracklogUploadJobs.values.single()
        // Both overlays show this text, so onLast picks the newer one.
        compose.onAllNodesWithText("Tap anywhere to cancel").onLast().performClick()
        compose.waitFor("the cancelled upload") { upload.isCancelled }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Both jobs must end and no flight may be stored. This means the first landing's job also
        // finished without uploading.
        compose.waitFor("both uploads to end") { first.isCompleted && upload.isCompleted }
        assertTrue(stub.flights.isEmpty())
    }
}
