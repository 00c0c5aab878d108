/*
 * Drives the custom-event flow under Robolectric. The settings hub is launched, and its More…
 * entry leads to an intent that is recorded rather than run; that intent is then launched by hand
 * as AddXCTrackEventActivity. A name typed there is added, then checked in three places: the
 * screen, the Room event table and one recorded UPDATE_EVENTS broadcast. It is then deleted. The
 * shadow application holds both the queue of started intents and the broadcast log that these
 * checks read.
 */
package com.xc.air3xctaddon.settings

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.settings.xctrack.AddXCTrackEventActivity
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the settings hub, a custom event is added to a category, listed, then deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AddXCTrackEventTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The shadow gives access to the recorded started intents and broadcasts, which real Android
     * would not expose.
     */
    private val app = shadowOf(context as Application)

    @Before
    fun setUp() = resetAppSingletons()

    /**
     * Takes only the first list the DAO's flow emits, a one-off snapshot, and keeps rows named
     * MyEvent so any other stored events are ignored.
     */
    private fun stored() = runBlocking { AppDatabase.getDatabase(context).eventDao().observeEvents().first() }
        .filter { it.name == "MyEvent" }

    @Test
    fun addListAndDeleteEvent() {
        val settings = ActivityScenario.launch(SettingsActivity::class.java)
        compose.waitForText("More…")
        compose.onNodeWithText("More…").performClick()
        compose.onNodeWithText("Custom XCTrack events").performClick()
        // Robolectric records the start without opening the screen, so the popped intent is
        // launched by hand below.
        val intent = app.nextStartedActivity
        assertEquals(AddXCTrackEventActivity::class.java.name, intent.component!!.className)
        settings.close()

        val events = ActivityScenario.launch<AddXCTrackEventActivity>(intent)
        compose.waitForText("Category: XCTrack events")
        // onNode needs exactly one match, so the name field must be the only node with a set-text
        // action.
        compose.onNode(hasSetTextAction()).performTextReplacement("MyEvent")
        // Cleared so that single() below sees only the broadcast sent by adding.
        app.clearBroadcastIntents()
        compose.onNodeWithText("Add event").performClick()
        // The list entry shows the name with the event in parentheses; both are MyEvent here.
        compose.waitForText("MyEvent (MyEvent)")
        assertEquals(listOf("XCTrack events"), stored().map { it.category })
        assertEquals("com.xc.air3xctaddon.UPDATE_EVENTS", app.broadcastIntents.single().action)

        compose.onNodeWithContentDescription("Delete MyEvent").performClick()
        // The log was last cleared before adding, so two entries means one broadcast from adding
        // plus one from deleting.
        compose.waitFor("deleted") { stored().isEmpty() && app.broadcastIntents.size == 2 }
        events.close()
    }
}
