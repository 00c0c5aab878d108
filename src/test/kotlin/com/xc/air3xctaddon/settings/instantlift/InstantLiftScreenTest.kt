/*
 * Checks InstantLiftAndVarioSoundActivity on a device flagged as AIR³, with body-sensor
 * permissions granted. Before launching, each test declares the phone's sensors and a VarioService
 * the screen can bind. The tests then check three things: enabling creates four event configs with
 * their tasks and events, and disabling removes them; the start and stop buttons switch the
 * service's collecting flag; and without a pressure sensor the screen shows a toast and finishes.
 */
package com.xc.air3xctaddon.settings.instantlift

import android.Manifest
import android.app.Application
import android.hardware.Sensor
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.PreferenceKeys
import com.xc.air3xctaddon.addSensors
import com.xc.air3xctaddon.bindableVario
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.flow.first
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
import org.robolectric.shadows.ShadowToast

/** The instant lift and vario sound screen on an AIR³ device with the sensor permissions granted. */
@RunWith(RobolectricTestRunner::class)
class InstantLiftScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Kept so that tearDown can destroy the service. It stays null in a test that never calls
     * device.
     */
    private var vario: ServiceController<VarioService>? = null

    @Before
    fun setUp() {
        resetAppSingletons()
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
        // Written before any launch, so the screen starts with the AIR³ device flag already
        // stored.
        runBlocking { DataStoreHolder.ensureInitialized(app).edit { it[PreferenceKeys.AIR3_DEVICE_STATUS] = true } }
    }

    @After
    fun tearDown() {
        // The safe call covers a test that failed before device ran.
        vario?.destroy()
    }

    /** The phone's sensors, and the vario service the screen binds. */
    private fun device(vararg sensors: Int) {
        // Must run before launch, so the sensors and the bindable service exist when the screen
        // starts.
        addSensors(*sensors)
        vario = bindableVario()
    }

    private fun launch() = ActivityScenario.launch(InstantLiftAndVarioSoundActivity::class.java)

    /**
     * The first toggleable node in tree order is the enable box.
     */
    private fun enableCheckbox() = compose.onAllNodes(isToggleable())[0]

    @Test
    fun enablingInstallsTasksEventsAndConfigsAndDisablingRemovesThem() {
        device(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE)
        launch()
        compose.waitForText("Enable Instant Lift and Vario Sound")
        enableCheckbox().performClick()
        val db = AppDatabase.getDatabase(app)
        // Event/taskType pairs are collected into a set, so row order is ignored and duplicate
        // pairs collapse; size == 4 therefore counts distinct pairs.
        fun configs() = runBlocking { db.eventConfigDao().getAll() }.map { it.event to it.taskType }.toSet()
        fun events() = runBlocking { db.eventDao().observeEvents().first() }.map { it.name }.toSet()
        // All four rows are awaited before the exact comparison, since they are inserted
        // asynchronously.
        compose.waitFor("configs") { configs().size == 4 }
        assertEquals(setOf("togglevario" to "START_STOP_INSTANT_VARIO_TOGGLE", "toggleweaklift" to "TOGGLE_WEAKLIFT",
            "TAKEOFF" to "START_INSTANT_VARIO", "LANDING" to "STOP_INSTANT_VARIO"), configs())
        // containsAll lets other tasks stay in the table.
        assertTrue(runBlocking { db.taskDao().getTasks() }.map { it.taskType }.containsAll(
            listOf("START_INSTANT_VARIO", "STOP_INSTANT_VARIO", "START_STOP_INSTANT_VARIO_TOGGLE", "TOGGLE_WEAKLIFT")))
        // TAKEOFF and LANDING are XCTrack's own events; the toggles are stored.
        compose.waitFor("events") { events().containsAll(listOf("togglevario", "toggleweaklift")) }
        // The broadcast follows the last config's settings write, which may still be running.
        compose.waitFor("UPDATE_EVENTS") { shadowOf(app).broadcastIntents.lastOrNull()?.action == "com.xc.air3xctaddon.UPDATE_EVENTS" }
        // Enabling opens the info dialog.
        compose.waitForText("About Instant Lift")
        compose.onNodeWithText("OK").performClick()

        // The info dialog has been dismissed, so this second click on the same box reaches it and
        // disables the feature.
        enableCheckbox().performClick()
        compose.waitFor("configs removed") { configs().isEmpty() }
        // Only the two stored toggle events have to disappear.
        compose.waitFor("events removed") { "togglevario" !in events() && "toggleweaklift" !in events() }
    }

    @Test
    fun startAndStopChangeTheStatus() {
        device(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE)
        launch()
        compose.waitForText("Enable Instant Lift and Vario Sound")
        enableCheckbox().performClick()
        compose.waitForText("About Instant Lift")
        compose.onNodeWithText("OK").performClick()
        compose.waitForText("Start lift detection")
        compose.onNodeWithText("Start lift detection").performClick()
        compose.waitForText("Stop lift detection")
        // isCollecting is read straight from the service instance the screen binds, so the button
        // label and the service state are checked together.
        assertTrue(vario!!.get().isCollecting)
        compose.onNodeWithText("Stop lift detection").performClick()
        compose.waitForText("Start lift detection")
        assertTrue(!vario!!.get().isCollecting)
    }

    @Test
    fun withoutBarometerTheScreenSaysSoAndCloses() {
        device(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE)
        val scenario = launch()
        // The toast text is null until the screen posts it, so it is polled first.
        compose.waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This device lacks sensors the vario needs: barometer", ShadowToast.getTextOfLatestToast())
        // Only the barometer is named because the accelerometer and gyroscope exist. The screen
        // then finishes itself, so the scenario reaches DESTROYED.
        assertEquals(Lifecycle.State.DESTROYED, scenario.state)
    }
}
