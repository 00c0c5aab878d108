/*
 * Launches MainActivity with empty storage and answers the first-run dialogs through Compose. It
 * then reads the stored preferences and database to see what each answer leaves behind. The first
 * test declines both dialogs, then starts again and sees only a permission request. The second
 * test accepts instant lift, grants the sensor permissions and checks the tasks, events and
 * configs this installs.
 */
package com.xc.air3xctaddon

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The first start asks about the instant lift and the overlay; later starts do not. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = resetAppSingletons()

    /**
     * Reads the current preferences snapshot, blocking the test thread.
     */
    private fun prefs() = runBlocking { DataStoreHolder.getDataStore().data.first() }

    @Test
    fun firstRunDialogsOnlyOnFirstStart() {
        val first = launchApp()
        compose.waitForText("Instant lift and vario sound")
        compose.onNodeWithText("Not now").performClick()
        compose.waitForText("Display over other apps")
        compose.onNodeWithText("Cancel").performClick()
        // Waits until the device status has been written to preferences. Its value is checked
        // below.
        compose.waitFor("device flag") { prefs()[PreferenceKeys.AIR3_DEVICE_STATUS] != null }
        assertEquals("Without this permission the safe-landing dialog cannot appear over XCTrack.", ShadowToast.getTextOfLatestToast())
        // The first-run flag is stored as true after the first start. On the second start the
        // dialogs do not appear.
        assertEquals(true, prefs()[PreferenceKeys.FIRST_RUN_FLAG])
        assertEquals(false, prefs()[PreferenceKeys.AIR3_DEVICE_STATUS])
        first.close()

        val second = launchApp()
        // On the later start the activity requests permissions with request code 104 instead of
        // showing the dialogs.
        compose.waitFor("permission request") {
            var asked = false
            second.onActivity { asked = shadowOf(it).lastRequestedPermission?.requestCode == 104 }
            asked
        }
        compose.waitForText("Play sound")
        assertFalse(compose.screenTexts().any { it.startsWith("Instant lift") || it.startsWith("Display over") })
    }

    @Test
    fun acceptingInstantLiftInstallsItsTasksEventsAndConfigs() {
        val scenario = launchApp()
        compose.waitForText("Instant lift and vario sound")
        compose.onNodeWithText("Enable").performClick()
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            // Enabling instant lift requests, with code 103, a set of permissions that includes
            // BODY_SENSORS.
            assertEquals(103, request.requestCode)
            assertTrue(Manifest.permission.BODY_SENSORS in request.requestedPermissions)
            // The user grants the sensor permissions.
            activity.onRequestPermissionsResult(103, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        compose.waitForText("Display over other apps")
        val db = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
        // The install ends with an UPDATE_EVENTS broadcast, which makes a running engine register
        // receivers for the new events.
        compose.waitFor("UPDATE_EVENTS") { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).broadcastIntents.any { it.action == "com.xc.air3xctaddon.UPDATE_EVENTS" } }
        runBlocking {
            assertEquals(setOf("START_INSTANT_VARIO", "STOP_INSTANT_VARIO", "START_STOP_INSTANT_VARIO_TOGGLE"), db.taskDao().getTasks().map { it.taskType }.toSet())
            assertEquals(setOf("togglevario", "toggleweaklift", "TAKEOFF", "LANDING"), db.eventDao().observeEvents().first().map { it.name }.toSet())
            // Unlike the sets above, the Vario group's configs are compared as a list, so their
            // stored order matters.
            assertEquals(listOf("togglevario", "toggleweaklift", "TAKEOFF", "LANDING"), db.eventConfigDao().getAll().filter { it.configGroup == "Vario" }.map { it.event })
            assertTrue(SettingsRepository.isInstantLiftAndVarioSoundEnabled())
            // TAKEOFF is also saved under the takeoff event key in preferences.
            assertEquals("TAKEOFF", DataStoreHolder.getDataStore().data.first()[PreferenceKeys.takeoffEventKey])
        }
    }
}
