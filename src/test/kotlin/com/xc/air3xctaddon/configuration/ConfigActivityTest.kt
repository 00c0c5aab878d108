/*
 * Robolectric tests of the configuration screen's export, import and debug log. setUp seeds two
 * tasks, three LANDING-style event configs and a pilot name, and binds a vario service. rows()
 * snapshots both tables, so a test can compare the database before and after an action. The export
 * and import tests drive the dialogs through Compose, answer the document picker with a file URI
 * and watch toasts for the outcome. One test calls the view model's export and import directly to
 * check a partial restore. The debug log test feeds system and local broadcasts, then reads the
 * log file written between start and stop.
 */
package com.xc.air3xctaddon.configuration

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.bindableVario
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.sound.VolumeType
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The configuration screen's export, import and debug log. */
@RunWith(RobolectricTestRunner::class)
class ConfigActivityTest {
    /**
     * No activity comes from the rule; ActivityScenario launches ConfigActivity, and the rule
     * finds its nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var db: AppDatabase
    /**
     * This is the controller of the service the screen binds. The debug log test checks the
     * activity holds this same instance, and tearDown destroys it.
     */
    private lateinit var vario: ServiceController<VarioService>

    @Before
    fun setUp() {
        // The reset runs before getDatabase, so this test gets a fresh database in its own data
        // folder.
        resetAppSingletons()
        // The screen binds the vario for the debug log's status lines.
        vario = bindableVario()
        db = AppDatabase.getDatabase(context)
        // SettingsRepository is initialized here, before savePilotName below writes through it.
        SettingsRepository.initialize(context)
        runBlocking {
            db.taskDao().insertTask(Task(taskType = "Sound", taskData = "beep.mp3", taskName = "Beep", launchInBackground = true))
            db.taskDao().insertTask(Task(taskType = "LaunchApp", taskData = "org.example", taskName = "Example", launchInBackground = false))
            // The three configs get positions 0, 1 and 2 in list order: TAKEOFF, LANDING,
            // BATTERY50.
            listOf("TAKEOFF", "LANDING", "BATTERY50").forEachIndexed { i, event ->
                db.eventConfigDao().insert(EventConfig(event = event, taskType = "Sound", taskData = "beep.mp3",
                    volumeType = VolumeType.SYSTEM, volumePercentage = 50, playCount = 2, position = i))
            }
        }
        // "Ann" must show up in the exported XML and come back after the import.
        SettingsRepository.savePilotName("Ann")
    }

    @After
    fun tearDown() {
        vario.destroy()
    }

    /**
     * The pair of task and event-config rows is compared whole by assertEquals.
     */
    private fun rows() = runBlocking { db.taskDao().getTasks() to db.eventConfigDao().getAll() }

    /** Picks [file] in the document picker that the import button opened. */
    private fun pick(scenario: ActivityScenario<ConfigActivity>, file: File) {
        compose.onNodeWithText("Import configuration").performClick()
        scenario.onActivity {
            // The shadow recorded the picker that the import button started for a result.
            val picker = shadowOf(it).nextStartedActivityForResult
            // The picker is answered with RESULT_OK and the file's URI, as a document picker would
            // return it.
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // The selection dialog appears only after the picked file has been accepted for import.
        compose.waitForText("Choose what to restore")
    }

    @Test
    fun exportAllThenImportIntoWipedApp() {
        val before = rows()
        val scenario = ActivityScenario.launch(ConfigActivity::class.java)
        compose.onNodeWithText("Export configuration").performClick()
        // "Settings" is locked until its label is tapped three times; then it is ticked too.
        repeat(3) { compose.onNodeWithText("Settings").performScrollTo().performClick() }
        compose.onAllNodes(isToggleable())[9].performClick()
        compose.onNodeWithText("OK").performClick()
        compose.waitForText("Export complete")
        // The test's data folder is new, so this export is the only file in the folder.
        val file = File(context.getExternalFilesDir(null), "AIR3_XCT_Addon_Config").listFiles()!!.single()
        val xml = file.readText()
        // The file name has an eight-digit date and then "_0.xml".
        assertTrue(file.name, file.name.matches(Regex("AIR3_XCT_Addon_config_\\d{8}_0\\.xml")))
        // The XML holds both task names, the last event and the pilot name, so the settings were
        // exported too.
        listOf("Beep", "Example", "BATTERY50", "Ann").forEach { assertTrue(xml, xml.contains(it)) }
        compose.onNodeWithText("OK").performClick()

        // Room refuses clearAllTables on the main thread, which the test thread is under
        // Robolectric, so it runs on a thread of its own, and join() waits for it.
        Thread { db.clearAllTables() }.apply { start() }.join()
        // commit() clears the pilot name synchronously, so the import alone has to bring it back.
        context.getSharedPreferences("settings_repository", 0).edit().clear().commit()
        pick(scenario, file)
        compose.onNodeWithText("Settings").performScrollTo().performClick()
        compose.onAllNodes(isToggleable())[9].performClick()
        compose.onNodeWithText("OK").performClick()
        // The toast is the signal that the import finished.
        compose.waitFor("import") { ShadowToast.getTextOfLatestToast() == "Configuration imported" }
        // Both tables match the snapshot taken before the export.
        assertEquals(before, rows())
        assertEquals("Ann", SettingsRepository.getPilotName())
    }

    @Test
    fun malformedFileIsRefused() {
        val before = rows()
        val scenario = ActivityScenario.launch(ConfigActivity::class.java)
        // The XML is cut off after opening tags, so parsing fails.
        val file = File(context.cacheDir, "broken.xml").apply { writeText("<AIR3_XCT_Addon_Config><Tasks>") }
        pick(scenario, file)
        // OK confirms the default selections for the broken file.
        compose.onNodeWithText("OK").performClick()
        compose.waitFor("error") { ShadowToast.getTextOfLatestToast()?.startsWith("Import failed: ") == true }
        // A failed import leaves both tables unchanged.
        assertEquals(before, rows())
    }

    /** Only the ticked sections are replaced. */
    @Test
    fun importOfTasksOnlyLeavesConfigs() = runBlocking {
        // This export runs without the UI and with default selections; the returned path feeds the
        // import below.
        val path = IMUCalibrationViewModel.exportConfig(context, ExportSelections())
        // The first task, "Beep", is deleted and must be restored by the import.
        db.taskDao().deleteTask(db.taskDao().getTasks().first())
        // The TAKEOFF config is deleted and must stay deleted, since event configs are not
        // selected.
        db.eventConfigDao().delete(db.eventConfigDao().getAll().first())
        // Only the first of the ten flags is true.
        val tasksOnly = ImportSelections(true, false, false, false, false, false, false, false, false, false)
        IMUCalibrationViewModel.importConfig(context, tasksOnly, path, false)
        assertEquals(listOf("Beep", "Example"), db.taskDao().getTasks().map { it.taskName })
        assertEquals(listOf("LANDING", "BATTERY50"), db.eventConfigDao().getAll().map { it.event })
    }

    @Test
    fun debugLogRecordsXCTrackEvent() {
        val scenario = ActivityScenario.launch(ConfigActivity::class.java)
        // The screen must have bound the vario and hold the very service that bindableVario
        // created.
        scenario.onActivity { assertTrue(it.bound && it.varioService === vario.get()) }
        compose.onNodeWithText("Start debug log").performClick()
        compose.waitForText("Stop debug log")
        // This XCTrack event arrives as a system broadcast, and its formatArgs is logged with it.
        context.sendBroadcast(Intent("org.xcontest.XCTrack.Event.TAKEOFF").putExtra("formatArgs", "alt 1200"))
        // The vario's beeps and pressure data come as local broadcasts.
        val local = LocalBroadcastManager.getInstance(context)
        local.sendBroadcast(Intent("com.xc.air3xctaddon.BEEP_EVENT").putExtra("beepType", "Vario").putExtra("frequency", 880f))
        local.sendBroadcast(Intent("com.xc.air3xctaddon.PRESSURE_VERTICAL_SPEED").putExtra("pressure", 1013.25f))
        // Idling the main looper delivers the broadcasts before the log is stopped.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        compose.onNodeWithText("Stop debug log").performClick()
        compose.waitForText("Start debug log")
        // Only one log file is expected in the new data folder.
        val log = File(context.getExternalFilesDir(null), "Logs").listFiles()!!.single().readText()
        assertTrue(log, log.contains("Event Name: TAKEOFF") && log.contains("Format Args: alt 1200"))
        // The beep type is logged in capitals and the pressure with four decimals: 1013.25f
        // becomes "1013.2500".
        assertTrue(log, log.contains("BEEP: VARIO") && log.contains("freq=880.0 Hz") && log.contains("RawPressure=1013.2500 hPa"))
        // Stopping writes a footer and unregisters the system receiver.
        assertTrue(log, log.contains("=== LOGGING STOPPED ===") && log.contains("✓ Static system receiver unregistered"))
        // Lines are stamped with today's date.
        assertTrue(log, log.lines().first().startsWith("[" + SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())))
        scenario.close()
        // Closing the activity unbinds its vario connection.
        assertTrue(shadowOf(context).unboundServiceConnections.isNotEmpty())
    }
}
