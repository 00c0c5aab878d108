/*
 * Exercises ExportTracklogActivity end to end against TracklogServersStub, an in-process HTTP
 * server whose base URL reaches the app through the air3.tracklog.server system property. The
 * first test walks one account's whole life: picking a folder through a fed-back document-tree
 * result, adding a Leonardo custom-server account, checking its task and LANDING config in Room,
 * editing it, uploading an IGC by hand and deleting it. The second test checks that Test
 * connection reports the server's answer, first for a wrong password and then for the right one.
 * Every asynchronous result is awaited with waitFor or waitForText.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.Export.TracklogFolderProvider
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.screenTexts
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import java.io.File
import java.nio.file.Files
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.TracklogServersStub

/** Tracklog export setup, against the stand-in upload servers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class ExportTracklogActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * JUnit makes a new instance for each test, so each test gets its own started server, and
     * baseUrl already holds its port when setUp publishes it. tearDown stops it.
     */
    private val stub = TracklogServersStub().start()
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before fun setUp() {
        resetAppSingletons()
        // Clearing the property in tearDown keeps this server's URL from reaching later tests in
        // the same JVM.
        System.setProperty("air3.tracklog.server", stub.baseUrl)
        // Registers the login pilot/secret that both tests use; the credential test expects any
        // other password to be rejected.
        stub.pilots["pilot"] = "secret"
    }

    @After fun tearDown() { stub.stop(); System.clearProperty("air3.tracklog.server") }

    private fun launch() = ActivityScenario.launch<ExportTracklogActivity>(Intent(context, ExportTracklogActivity::class.java))

    /** Answers the picker the screen started last with [uri], as the system picker does. */
    private fun ActivityScenario<ExportTracklogActivity>.pick(uri: Uri) = onActivity {
        // Takes the intent of the activity most recently started for result, so this must follow
        // the click that opened the picker. It returns RESULT_OK with the uri as data.
        val shadow = shadowOf(it)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Opens a dropdown of the form by its trailing arrow and picks [item]. */
    private fun choose(field: String, item: String) {
        // Clicks 30 px in from the right edge at half height, where the trailing arrow sits.
        // Taking element [0] of onAllNodesWithText avoids the failure onNodeWithText raises when
        // several nodes carry the label.
        compose.onAllNodesWithText(field)[0].performTouchInput { click(Offset(width - 30f, height / 2f)) }
        compose.waitForText(item)
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun leonardoAccountWithCustomUrlIsSavedListedEditedUsedAndDeleted() {
        val dir = Files.createTempDirectory("igc").toFile()
        // Whatever this content is, the upload check later only compares the stored file's start
        // with its first line, "AXCT flight".
        File(dir, "flight.igc").writeText("AXCT flight\nB1200003548000N00650000EA0000000000")
        // Serves dir through TracklogFolderProvider and returns the tree Uri that pick hands back
        // as the chosen folder.
        val tree = TracklogFolderProvider.install(dir)
        val scenario = launch()

        compose.waitForText("No tracklog folder selected")
        compose.onNodeWithText("Select folder").performClick()
        scenario.pick(tree)
        compose.waitForText("Tracklog folder selected")
        // "(1 files)" counts flight.igc, the only file written into dir.
        assertEquals("Tracklog folder saved (1 files)", ShadowToast.getTextOfLatestToast())
        // Choosing the folder must persist a permission on exactly this tree; single() fails on
        // zero or several grants.
        assertEquals(tree, context.contentResolver.persistedUriPermissions.single().uri)

        compose.onNodeWithContentDescription("Add account").performClick()
        choose("Server", "Leonardo - Custom Server")
        val customUrl = "${stub.baseUrl}/club/modules/leonardo/flight_submit.php"
        compose.onNodeWithText("Password").performTextInput("secret")
        compose.onNodeWithText("Glider").performTextInput("Rush")
        compose.onNodeWithText("Custom server URL").performTextInput(customUrl)
        compose.onNodeWithText("Upload delay").performTextReplacement("1")
        // An empty user name is refused: Save stays off until the name is typed.
        compose.onNodeWithText("Save").assertIsNotEnabled()
        compose.onNodeWithText("User name").performTextInput("pilot")
        compose.onNodeWithText("Save").assertIsEnabled().performClick()
        compose.waitForText("Account added")
        assertEquals("Added Leonardo - Custom Server", ShadowToast.getTextOfLatestToast())
        assertTrue("pilot" in compose.screenTexts())
        val db = AppDatabase.getDatabase(context)
        // The save finishes asynchronously, so the direct DAO reads below wait until the LANDING
        // config exists.
        compose.waitFor("LANDING config") { runBlocking { db.eventConfigDao().getAll() }.any { it.event == "LANDING" } }
        runBlocking {
            assertEquals(listOf("leonardo_custom" to "pilot"), db.taskDao().getTasks().map { it.taskData to it.taskName })
            val config = db.eventConfigDao().getAll().single()
            // The config ties the account to its server key through taskData and to its user name
            // through telegramGroupName.
            assertEquals(listOf("ExportTracklog", "leonardo_custom", "pilot"), listOf(config.taskType, config.taskData, config.telegramGroupName))
        }

        // Edit: the card opens with the account's values; a new glider is saved, the URL kept.
        compose.onNodeWithText("pilot").performClick()
        // fetchSemanticsNodes gives an empty list instead of failing, so it can be polled until
        // the form shows the saved glider.
        compose.waitFor("the account in the form") { compose.onAllNodesWithText("Rush").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Rush").performTextReplacement("Enzo")
        compose.onNodeWithText("Save").performClick()
        // Read back through SettingsRepository, keyed by server key and user name, so the edit
        // must have reached the stored config.
        compose.waitFor("edited account") { SettingsRepository.getTracklogExportConfig("leonardo_custom", "pilot")?.glider == "Enzo" }
        assertEquals(customUrl, SettingsRepository.getTracklogExportConfig("leonardo_custom", "pilot")!!.uploadUrl)

        // Manual upload of a picked IGC: the stand-in server stores it and the card shows its link.
        compose.onNodeWithContentDescription("Manual Upload").performClick()
        // A document Uri under the same tree for root/flight.igc, returned as the picked file for
        // the manual upload.
        scenario.pick(android.provider.DocumentsContract.buildDocumentUriUsingTree(tree, "root/flight.igc"))
        compose.waitForText("✓ Tracklog uploaded")
        assertEquals(listOf("flight.igc" to "pilot"), stub.flights.map { it.fileName to it.user })
        assertTrue(stub.flights.single().igc.startsWith("AXCT flight"))
        // The link shown points at the Leonardo index.php under the stub's base, while the upload
        // itself went to flight_submit.php.
        assertTrue(compose.screenTexts().any { it.startsWith("${stub.baseUrl}/club/modules/leonardo/index.php") })

        compose.onNodeWithContentDescription("Delete account").performClick()
        // Deleting has to remove both the task row and its event config.
        compose.waitFor("deleted") { runBlocking { db.taskDao().getTasks().isEmpty() && db.eventConfigDao().getAll().isEmpty() } }
        compose.waitForText("No upload account yet")
        assertTrue(SettingsRepository.getTracklogExportConfigs().isEmpty())
    }

    @Test
    fun credentialTestAnswersFromTheServer() {
        launch()
        compose.waitForText("Select folder")
        compose.onNodeWithContentDescription("Add account").performClick()
        compose.onNodeWithText("User name").performTextInput("pilot")
        compose.onNodeWithText("Password").performTextInput("wrong")
        // Test connection is already enabled with only a user name and a password filled in, with
        // no folder picked.
        compose.onNodeWithText("Test connection").assertIsEnabled().performClick()
        compose.waitForText("✗ Credentials rejected: Wrong user name or password")
        // The password field is found by the text typed into it.
        compose.onNodeWithText("wrong").performTextReplacement("secret")
        compose.onNodeWithText("Test connection").performClick()
        compose.waitForText("✓ Credentials valid: Login ok")
    }
}
