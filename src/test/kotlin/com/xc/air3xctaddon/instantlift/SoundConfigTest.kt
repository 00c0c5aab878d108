/*
 * Robolectric tests for SoundConfigActivity with a VarioService controller from bindableVario.
 * setUp resets the singletons, initialises DataStoreHolder and only then builds the service;
 * tearDown destroys it. The tests check that settings survive relaunching the screen, that a
 * simulated vertical speed produces Vario beep broadcasts, and that the sound table can be shown,
 * edited, imported through the document picker and reset. Two helpers carry most of the flow: idle
 * advances the paused main looper so posted work runs, and onScreen runs a block on the activity
 * and hands back its value.
 */
package com.xc.air3xctaddon.instantlift

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.bindableVario
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.instantlift.audio.VarioSoundType
import com.xc.air3xctaddon.instantlift.data.preferences.SoundPreferences
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.waitOnLooper
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast

/** The vario sound settings, bound to the vario service. */
@RunWith(RobolectricTestRunner::class)
class SoundConfigTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This controller is created anew for each test and destroyed in tearDown.
     */
    private lateinit var vario: ServiceController<VarioService>

    @Before
    fun setUp() {
        resetAppSingletons()
        DataStoreHolder.init(app)
        vario = bindableVario()
    }

    @After
    fun tearDown() {
        vario.destroy()
    }

    /**
     * idleFor moves Robolectric's main-looper clock forward by ms and runs everything that falls
     * due; with 0 it runs only tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * onActivity runs the block synchronously but returns nothing, so the value is captured in a
     * var. A block that returns null fails on the !!.
     */
    private fun <T> onScreen(scenario: ActivityScenario<SoundConfigActivity>, block: (SoundConfigActivity) -> T): T {
        var result: T? = null
        scenario.onActivity { result = block(it) }
        return result!!
    }

    @Test
    fun climbThresholdAndSoundTypePersist() {
        val first = ActivityScenario.launch(SoundConfigActivity::class.java)
        // Dynamic frequency is on (the default); turning the vario sound off and on again keeps it.
        val dynamic = onScreen(first) { it.findViewById<CheckBox>(R.id.dynamic_frequency_checkbox) }
        assertTrue(dynamic.isChecked)
        // Two clicks turn the vario sound off and then on again. Idling after each click lets
        // posted handlers run before the next click.
        repeat(2) { onScreen(first) { it.findViewById<CheckBox>(R.id.enable_vario_sound).performClick() }; idle() }
        assertTrue(dynamic.isChecked)
        assertTrue(SoundPreferences(app).isDynamicFrequencyEnabled)
        onScreen(first) {
            it.findViewById<SeekBar>(R.id.climb_threshold_slider).progress = 10
            it.findViewById<Spinner>(R.id.sound_type_spinner).setSelection(VarioSoundType.TRIPLET.ordinal)
        }
        idle()
        // The first screen is closed before the second is launched, so the second can only get its
        // values from storage.
        first.close()

        val second = ActivityScenario.launch(SoundConfigActivity::class.java)
        onScreen(second) {
            assertEquals(10, it.findViewById<SeekBar>(R.id.climb_threshold_slider).progress)
            assertEquals(VarioSoundType.TRIPLET.ordinal, it.findViewById<Spinner>(R.id.sound_type_spinner).selectedItemPosition)
        }
        assertEquals(0.60f, SoundPreferences(app).climbThreshold, 0.001f)
    }

    @Test
    fun simulatedClimbPlaysVarioBeeps() {
        val beeps = mutableListOf<Intent>()
        // The receiver is registered before the screen starts, so no early beep is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { beeps.add(intent) }
        }, IntentFilter("com.xc.air3xctaddon.BEEP_EVENT"))
        val scenario = ActivityScenario.launch(SoundConfigActivity::class.java)
        onScreen(scenario) {
            // Vertical-speed progress 100 is expected to arrive as a beep with a verticalSpeed of
            // 3.0.
            it.findViewById<SeekBar>(R.id.vspeed_slider).progress = 100
            // Simulation is switched on after the speed is set, so the first simulated value is
            // already 3.0.
            it.findViewById<CheckBox>(R.id.simulate_vspeed_checkbox).isChecked = true
        }
        // Beeps arrive asynchronously, so the test waits until a broadcast with beepType Vario has
        // been received.
        waitOnLooper("a vario beep", Duration.ofMillis(50)) { beeps.any { it.getStringExtra("beepType") == "Vario" } }
        val beep = beeps.first { it.getStringExtra("beepType") == "Vario" }
        assertEquals(3.0f, beep.getFloatExtra("verticalSpeed", 0f), 0.01f)
        // The table row for 3.0 m/s (CLASSIC): 1100 Hz.
        assertEquals(1100f, beep.getFloatExtra("frequency", 0f), 0.1f)
        scenario.close()
    }

    /** Picks [json] in the file picker the import button opens. */
    private fun import(scenario: ActivityScenario<SoundConfigActivity>, json: String) = onScreen(scenario) {
        // Clicking the button starts the picker, and idle() lets any posted start run. The shadow
        // then yields the intent that was started for a result.
        it.findViewById<Button>(R.id.load_custom_file_button).performClick()
        idle()
        val picker = shadowOf(it).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val file = File.createTempFile("table", ".json").apply { writeText(json) }
        // A file Uri pointing at the temp JSON is returned with RESULT_OK, as a picker would
        // return a chosen document.
        shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun soundTableShownEditedImportedAndReset() {
        val scenario = ActivityScenario.launch(SoundConfigActivity::class.java)
        val table = onScreen(scenario) { it.findViewById<RecyclerView>(R.id.sound_config_recycler_view) }
        // The table is expected to be visible right after the click, while its rows appear only
        // after the idle() that follows.
        onScreen(scenario) { it.findViewById<Button>(R.id.toggle_table_button).performClick() }
        assertEquals(View.VISIBLE, table.visibility)
        idle()
        // The default table is expected to have 16 rows.
        assertEquals(16, table.adapter!!.itemCount)
        // Editing a row's frequency stores the table.
        onScreen(scenario) { table.getChildAt(0).findViewById<EditText>(R.id.climb_input).setText("330") }
        assertEquals(330, SoundPreferences(app).getSoundConfigTable()[0].freq)

        import(scenario, """{"confTable":[{"lift":-1.0,"freq":400,"cycleMs":500,"duty":50},{"lift":2.0,"freq":1000,"cycleMs":250,"duty":50}]}""")
        // The imported two-row table replaces the 16-row one, keeping the file's row order: 400
        // then 1000.
        assertEquals("Sound table imported", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(400, 1000), SoundPreferences(app).getSoundConfigTable().map { it.freq })
        idle()
        // The adapter is expected to show the two imported rows only after the looper runs.
        assertEquals(2, table.adapter!!.itemCount)

        import(scenario, """{"confTable": [ {"lift": "fast"} """)
        assertEquals("The file is not a valid sound table", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(400, 1000), SoundPreferences(app).getSoundConfigTable().map { it.freq })

        onScreen(scenario) { it.findViewById<Button>(R.id.reset_sound_config_button).performClick() }
        // Reset brings back the 16 default rows, replacing the imported two.
        assertEquals(16, SoundPreferences(app).getSoundConfigTable().size)
        scenario.close()
    }
}
