/*
 * Drives ZelloConfigurationActivity under Robolectric and checks both the screen and what ends up
 * in the DataStore preferences and the Room database. Each test starts from resetAppSingletons.
 * Checkboxes and the timeout field are found by their position among toggleable and text-settable
 * nodes, so the tests depend on the screen's layout order. Without a com.loudtalks package, the
 * enable box springs back and a warning hides after its timer. With that package installed,
 * enabling writes events, configs and a broadcast, and two changed settings are restored after a
 * relaunch.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.pm.PackageInfo
import android.os.PowerManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assert
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.screenTexts
import com.xc.air3xctaddon.settings.zello.ZelloConfigurationActivity
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Zello refuses to turn on without the Zello app; once on, its settings survive a restart. */
@RunWith(RobolectricTestRunner::class)
class ZelloConfigurationTest {
    /**
     * The empty rule opens no activity of its own; each test launches ZelloConfigurationActivity
     * with ActivityScenario, and the rule finds that activity's compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() = resetAppSingletons()

    /**
     * Returns one snapshot of the preferences. Callers poll it inside waitFor, because the
     * screen's writes land asynchronously.
     */
    private fun prefs() = runBlocking { DataStoreHolder.getDataStore().data.first() }
    /**
     * The index counts toggleable nodes in semantics-tree order: 0 is the enable box and 1 the box
     * whose click clears play_zello_sounds.
     */
    private fun checkbox(i: Int) = compose.onAllNodes(isToggleable())[i]
    private fun timeoutField() = compose.onAllNodes(hasSetTextAction())[0]

    @Test
    fun refusesWithoutZello() {
        val zello = ActivityScenario.launch(ZelloConfigurationActivity::class.java)
        compose.waitForText("Enable Zello push-to-talk")
        checkbox(0).performClick()
        compose.waitForText("Zello is not installed")
        checkbox(0).assertIsOff()
        // Comparing against true also passes when enable_zello was never written and the lookup
        // gives null.
        assertNotEquals(true, prefs()[booleanPreferencesKey("enable_zello")])
        // The warning hides itself after 8 s.
        compose.mainClock.advanceTimeBy(8_500)
        // Matches by substring over all screen texts, so the check passes only once no node still
        // holds the warning.
        compose.waitFor("the warning to hide") { compose.screenTexts().none { it.contains("Zello is not installed") } }
        zello.close()
    }

    @Test
    fun enableInstallsEventsAndSettingsPersist() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.loudtalks" })
        // The shadow PowerManager also reports com.loudtalks as ignoring battery optimizations, so
        // any such check made while enabling passes.
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations("com.loudtalks", true)
        val first = ActivityScenario.launch(ZelloConfigurationActivity::class.java)
        compose.waitForText("Enable Zello push-to-talk")
        checkbox(0).performClick()
        compose.waitFor("Zello enabled") { prefs()[booleanPreferencesKey("enable_zello")] == true }
        val db = AppDatabase.getDatabase(context)
        compose.waitFor("Zello configs") {
            // The list comparison needs exactly two ZELLO_PTT configs, in the order getAll returns
            // them: Zello first, then KeyEvent.
            runBlocking { db.eventConfigDao().getAll() }.filter { it.taskType == "ZELLO_PTT" }.map { it.event } == listOf("Zello", "KeyEvent")
        }
        compose.waitFor("Zello events") {
            runBlocking { db.eventDao().observeEvents().first() }.map { it.name }
                .containsAll(listOf("Zello", "KeyEvent", "ZelloToggleSound", "ZelloTimeOut"))
        }
        assertEquals("ZelloTimeOut", prefs()[stringPreferencesKey("zello_timeout_event")])
        // Only the last broadcast is checked, so UPDATE_EVENTS must be the final one sent once the
        // event rows exist.
        assertEquals("com.xc.air3xctaddon.UPDATE_EVENTS", shadowOf(context as android.app.Application).broadcastIntents.last().action)

        // assertIsOn throws until the box shows as on, and runCatching turns that into a condition
        // waitFor can poll.
        compose.waitFor("play sounds shown on") { runCatching { checkbox(1).assertIsOn() }.isSuccess }
        checkbox(1).performClick()
        compose.waitFor("play sounds off") { prefs()[booleanPreferencesKey("play_zello_sounds")] == false }
        timeoutField().performTextReplacement("35")
        // The replacement must arrive as the int 35 under timeout_second_stroke, not as text.
        compose.waitFor("timeout saved") { prefs()[intPreferencesKey("timeout_second_stroke")] == 35 }
        first.close()

        // The first scenario is closed, so a fresh activity has to read its values back from
        // storage.
        val second = ActivityScenario.launch(ZelloConfigurationActivity::class.java)
        compose.waitFor("restored settings") {
            runCatching { timeoutField().assert(hasText("35")); checkbox(0).assertIsOn(); checkbox(1).assertIsOff() }.isSuccess
        }
        checkbox(3).assertIsOn()
        second.close()
    }
}
