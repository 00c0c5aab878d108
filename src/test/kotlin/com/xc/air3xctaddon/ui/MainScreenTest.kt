/*
 * Checks the main screen's group overview and navigation, using four sound event configs seeded in
 * setUp across three named groups. The first test launches the app with a created VarioService's
 * binder and reads each group's count from the text that follows its name. It then opens the Play
 * sound and Vario groups and checks that the screen binds VarioService and unbinds it on close.
 * The second test opens Configuration and About from the overflow menu and checks which activity
 * each one starts.
 */
package com.xc.air3xctaddon.ui

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.AboutActivity
import com.xc.air3xctaddon.PreferenceKeys
import com.xc.air3xctaddon.configuration.ConfigActivity
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.launchApp
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.screenTexts
import com.xc.air3xctaddon.sound.VolumeType
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The group overview counts each group's configs; a group opens its own rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun setUp() = runBlocking {
        resetAppSingletons()
        // Stored before any launch, so the screen starts with FIRST_RUN_FLAG already true.
        DataStoreHolder.ensureInitialized(context).edit { it[PreferenceKeys.FIRST_RUN_FLAG] = true }
        val dao = AppDatabase.getDatabase(context).eventConfigDao()
        // Positions follow list order (0 to 3), giving Play sound 2 configs, Telegram 1 and My
        // group 1.
        listOf("TAKEOFF" to "Play sound", "LANDING" to "Play sound", "BT_OK" to "Telegram", "BT_KO" to "My group")
            .forEachIndexed { i, (event, group) ->
                dao.insert(EventConfig(event = event, taskType = "Sound", taskData = "beep.mp3", volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100, playCount = 1, position = i, configGroup = group))
            }
    }

    @Test
    fun overviewCountsAndGroupList() {
        val vario = Robolectric.buildService(VarioService::class.java).create()
        // The binder from a created VarioService is handed to launchApp.
        val scenario = launchApp(vario.get().onBind(Intent(context, VarioService::class.java)))
        compose.waitForText("My group")
        val texts = compose.screenTexts()
        // Relies on the count text directly following the group name in screenTexts order; indexOf
        // takes the first node with that name.
        fun countOf(group: String) = texts[texts.indexOf(group) + 1]
        // Vario has no seeded config, hence (0).
        assertEquals(listOf("(1)", "(2)", "(0)", "(1)"), listOf("My group", "Play sound", "Vario", "Telegram").map(::countOf))
        // My group must be shown above Settings.
        assertTrue(texts.indexOf("My group") < texts.indexOf("Settings"))

        compose.onNodeWithText("Play sound").performClick()
        compose.waitForText("LANDING")
        // filter keeps screen order: TAKEOFF at position 0 comes first, and each event is followed
        // by its file.
        assertEquals(listOf("TAKEOFF", "beep.mp3", "LANDING", "beep.mp3"), compose.screenTexts().filter { it in listOf("TAKEOFF", "LANDING", "beep.mp3") })
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Vario").performClick()
        compose.waitForText("Groups")
        // None of the seeded beep.mp3 rows belongs to the Vario group.
        assertTrue(compose.screenTexts().none { it == "beep.mp3" })

        // The screen binds VarioService while it shows, and unbinds it when it goes.
        val app = shadowOf(context as Application)
        assertTrue(app.boundServiceConnections.any { it is VarioServiceConnection })
        scenario.close()
        // Closing the scenario has to unbind the same kind of connection.
        assertTrue(app.unboundServiceConnections.any { it is VarioServiceConnection })
        vario.destroy()
    }

    /** The top bar's "more" menu opens the configuration screen and the about screen. */
    @Test
    fun moreMenuOpensConfigurationAndAbout() {
        launchApp()
        compose.waitForText("Play sound")
        val app = shadowOf(context as Application)
        for ((item, screen) in listOf("Configuration" to ConfigActivity::class.java, "About" to AboutActivity::class.java)) {
            compose.onNodeWithContentDescription("More options").performClick()
            compose.onNodeWithText(item).performClick()
            // nextStartedActivity removes the activity it returns, so each loop pass sees only the
            // one its own click started.
            assertEquals(screen.name, app.nextStartedActivity.component!!.className)
        }
    }
}
