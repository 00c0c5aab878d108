/*
 * Checks navigation from the main screen into the settings hub, and from the hub to six screens,
 * using the intents Robolectric records without opening them. The first-run flag is written to the
 * DataStore before each test. The pilot name is saved through SettingsRepository before the hub is
 * launched, and is expected under More… together with an Edit entry.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.PreferenceKeys
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.launchApp
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's Settings opens the hub; each hub button opens its screen; the pilot name is offered. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() = runBlocking {
        resetAppSingletons()
        DataStoreHolder.ensureInitialized(context).edit { it[PreferenceKeys.FIRST_RUN_FLAG] = true }
        // runBlocking returns its block's last value and edit returns the preferences, so Unit
        // keeps this @Before method's return type void as JUnit requires.
        Unit
    }

    /**
     * Each call pops one recorded intent, or gives null once none are left.
     */
    private fun started(): Intent? = shadowOf(context as android.app.Application).nextStartedActivity

    @Test
    fun buttonsOpenTheirScreensAndPilotNameIsSaved() {
        val main = launchApp()
        compose.waitForText("Settings")
        compose.onNodeWithText("Settings").performClick()
        val settings = started()!!
        main.close()
        // Saved before the hub launches, so the hub has a stored name to show.
        SettingsRepository.savePilotName("Anna")
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        val hub = ActivityScenario.launch<SettingsActivity>(settings)
        compose.waitForText("Tracklog export")
        mapOf(
            "Vario & instant lift" to "settings.instantlift.InstantLiftAndVarioSoundActivity",
            "Launch app" to "settings.LaunchAppConfigActivity",
            "Zello" to "settings.zello.ZelloConfigurationActivity",
            "Telegram" to "settings.telegram.TelegramSettingsActivity",
            "Safe landing" to "settings.SafeLandingReporting.SafeLandingReportingActivity",
            "Tracklog export" to "settings.exporttracklog.ExportTracklogActivity"
        ).forEach { (button, screen) ->
            while (started() != null) Unit
            // The queue was drained just before this click, so the wait below matches only the
            // intent this button records.
            compose.onNodeWithText(button).performClick()
            // The map holds class names relative to the app package, and the package is prefixed
            // here for the comparison.
            compose.waitFor(screen) { started()?.component?.className == "com.xc.air3xctaddon.$screen" }
        }

        // The pilot name is offered under More…; its text dialog is not driven here (a text field
        // in a dialog window never lets Robolectric's Compose go idle).
        compose.onNodeWithText("More…").performClick()
        compose.onNodeWithText("Pilot name").performClick()
        // Finding "Anna" shows that the name saved earlier was read back by the hub.
        compose.waitForText("Anna")
        compose.onNodeWithText("Edit").assertExists()
        hub.close()
    }
}
