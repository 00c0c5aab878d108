/*
 * Exercises the rows of the "Play sound" config group on a 411x891 dp screen. It covers choosing
 * tasks, playing rows of several task types, and adding, reordering and deleting configs. setUp
 * resets the singletons and marks the first run as done. It also writes a 16-byte a.mp3 into the
 * sounds folder, registers it as 500 ms long with the media shadow, and collects every player
 * created. Tests either store configs directly and press Play, or build them through the UI. They
 * then check the database, toasts, broadcasts, players or the local Telegram Bot API server.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.hardware.Sensor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import android.telephony.SmsManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.LaunchApp.LaunchActivity
import com.xc.air3xctaddon.LogMonitorService
import com.xc.air3xctaddon.PreferenceKeys
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.addSensors
import com.xc.air3xctaddon.bindableVario
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.launchApp
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.sound.VolumeType
import com.xc.air3xctaddon.waitFor
import com.xc.air3xctaddon.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.TelegramBotApiStub
import java.io.File
import java.time.Duration

/** A sound config is added, played, reordered and deleted from the "Play sound" group. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ConfigRowTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The create listener in setUp fills this with each player's shadow in creation order, so
     * players.last() is the newest.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()
    private lateinit var soundA: File
    private val services = mutableListOf<ServiceController<*>>()

    @Before
    fun setUp() = runBlocking {
        resetAppSingletons()
        AppDatabase.getDatabase(context)
        // With FIRST_RUN_FLAG true no first-run dialogs are shown, so the group list appears
        // straight away.
        DataStoreHolder.ensureInitialized(context).edit { it[PreferenceKeys.FIRST_RUN_FLAG] = true }
        soundA = File(soundsDir(context).apply { mkdirs() }, "a.mp3").apply { writeBytes(ByteArray(16)) }
        // The shadow needs media info for the path before a player can prepare it. The tests move
        // the clock against this 500 ms play length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(soundA.absolutePath), ShadowMediaPlayer.MediaInfo(500, 0))
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, shadow: ShadowMediaPlayer -> players.add(shadow) }
    }

    @After
    fun tearDown() = services.reversed().forEach { it.destroy() }

    /**
     * Only rows of the "Play sound" group count. Configs of other groups in the table are ignored.
     */
    private fun stored(): List<EventConfig> =
        runBlocking { AppDatabase.getDatabase(context).eventConfigDao().getAll() }.filter { it.configGroup == "Play sound" }

    /** Runs [block] with the Bot API stand-in serving the bot, a member of the group "Crew" (-100). */
    private fun withCrewChat(block: (TelegramBotApiStub) -> Unit) {
        val stub = TelegramBotApiStub().start()
        try {
            // The property points the app's Telegram calls at the local server. It is cleared in
            // finally even when block fails.
            System.setProperty("air3.telegram.api", stub.baseUrl)
            // Bot 1000 is then made a member of group -100, so sends to that chat are accepted.
            stub.addBot(TelegramBotHelper.BOT_TOKEN, 1000, "air3bot")
            stub.addGroup(-100, "Crew")
            stub.addMember(-100, 1000)
            block(stub)
        } finally {
            stub.stop()
            System.clearProperty("air3.telegram.api")
        }
    }

    /** Stores [config], opens its group "Play sound" and presses Play on the row once [label] shows. */
    private fun playRow(config: EventConfig, label: String) {
        runBlocking { AppDatabase.getDatabase(context).eventConfigDao().insert(config) }
        launchApp()
        compose.waitForText("Play sound")
        compose.onNodeWithText("Play sound").performClick()
        compose.waitForText(label)
        // Only one config is stored, so a single Play node exists.
        compose.onNodeWithContentDescription("Play").performClick()
    }

    private fun addConfig(event: String) {
        compose.onNodeWithContentDescription("Add").performClick()
        compose.onNodeWithText(event).performClick()
    }

    /** The task menu: Zello is refused until it is installed and enabled, then played; instant-vario tasks are taken
     *  when Instant Lift is on, and "Other…" leads to the settings' task-type dialog. */
    @Test
    fun taskMenuRules() = runBlocking {
        // Instant lift is switched on so that the menu offers the instant-vario tasks later in the
        // test.
        SettingsRepository.setInstantLiftAndVarioSoundEnabled(true)
        // This row has no task yet, which is why its button reads Select a task.
        AppDatabase.getDatabase(context).eventConfigDao().insert(EventConfig(event = "TAKEOFF", taskType = null, taskData = null,
            volumeType = VolumeType.MAXIMUM, volumePercentage = 100, playCount = 1, position = 0, configGroup = "Play sound"))
        launchApp()
        compose.waitForText("Play sound")
        compose.onNodeWithText("Play sound").performClick()
        compose.waitForText("Select a task")
        compose.onNodeWithText("Select a task").performClick()
        compose.onNodeWithText("Zello PTT").performClick()
        // Without Zello, picking Zello PTT shows this toast and leaves the task unset, so Select a
        // task is offered again below.
        assertEquals("Zello is not available on this device", ShadowToast.getTextOfLatestToast())

        // With Zello installed and enabled, the row takes the PTT task and Play presses PTT.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.loudtalks" })
        DataStoreHolder.getDataStore().edit {
            it[booleanPreferencesKey("enable_zello")] = true
            it[booleanPreferencesKey("play_zello_sounds")] = false
        }
        compose.onNodeWithText("Select a task").performClick()
        compose.onNodeWithText("Zello PTT").performClick()
        compose.waitFor("the PTT task") { stored().single().taskType == "ZELLO_PTT" }
        compose.onNodeWithContentDescription("Play").performClick()
        val app = shadowOf(context as android.app.Application)
        // Each check moves the clock 100 ms so that posts delayed on the main looper run. The wait
        // ends at exactly two PTT broadcasts.
        compose.waitFor("the PTT broadcasts") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            app.broadcastIntents.count { it.action!!.startsWith("com.zello.ptt") } == 2
        }
        assertEquals(listOf("com.zello.ptt.down", "com.zello.ptt.up"), app.broadcastIntents.map { it.action }.filter { it!!.startsWith("com.zello") })
        // The task button now shows the task's name. Picking Start instant vario from it switches
        // the task.
        compose.waitForText("Zello PTT")
        compose.onNodeWithText("Zello PTT").performClick()
        compose.onNodeWithText("Start instant vario").performClick()
        compose.waitFor("the vario task") { stored().single().taskType == "START_INSTANT_VARIO" }
        compose.waitForText("Start instant vario")
        compose.onNodeWithText("Start instant vario").performClick()
        // Other… opens a dialog whose OK starts SettingsActivity with open_task_type_dialog set to
        // true.
        compose.onNodeWithText("Other…").performClick()
        compose.onNodeWithText("OK").performClick()
        val started = app.nextStartedActivity
        assertEquals("com.xc.air3xctaddon.settings.SettingsActivity", started.component!!.className)
        assertTrue(started.getBooleanExtra("open_task_type_dialog", false))
    }

    /** Play on a Telegram message row sends the message; without a position the toast says why. */
    @Test
    fun telegramPlay() = withCrewChat { stub ->
        playRow(EventConfig(event = "TAKEOFF", taskType = "SendTelegramMessage",
            taskData = "-100|Taking off", volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 1, position = 0,
            telegramGroupName = "Crew", configGroup = "Play sound"), "Telegram message: Crew")
        // The chat is the part of taskData before "|" and the text is the part after it.
        compose.waitFor("the message") { stub.sentTo(-100).any { it.text == "Taking off" } }
        // The message is still sent, and a toast reports the missing location permission.
        compose.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Telegram error: The location permission is required" }
    }

    /** Play on a Telegram message with safe landing: the reminder sound plays, then the message goes. */
    @Test
    fun telegramSafeLandingSequence() = withCrewChat { stub ->
        playRow(EventConfig(event = "TAKEOFF", taskType = "SendTelegramMessage",
            taskData = "-100|Not landed yet?", volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 1, position = 0,
            telegramChatId = "-100", telegramGroupName = "Crew", safeLandingEnabled = true, safeLandingDoNotSendTimeout = 2,
            safeLandingSoundFile = "a.mp3", safeLandingReminderTimeout = 1, configGroup = "Play sound"), "Telegram message with safe landing: Crew")
        // Nothing plays at once. After 1100 ms, past the reminder timeout of 1, the a.mp3 reminder
        // has played but nothing has been sent.
        assertTrue(players.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(DataSource.toDataSource(soundA.absolutePath), players.single().dataSource)
        assertTrue(stub.sentTo(-100).isEmpty())
        // After 2200 ms in all, past the do-not-send timeout of 2, the message goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        compose.waitFor("the message") { stub.sentTo(-100).any { it.text == "Not landed yet?" } }
    }

    /** Play on a safe-landing row tests the report now; without the SMS permission it says so and sends nothing. */
    @Test
    fun safeLandingTest() {
        playRow(EventConfig(event = "LANDING", taskType = "SafeLandingReporting",
            taskData = "|Landed safely", volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 1, position = 0,
            telegramGroupName = "Crew", smsPhoneNumbers = "+41790000000", configGroup = "Play sound"), "Safe landing reporting: Crew")
        // The test grants no SMS permission, so the report stops with a toast and the SMS shadow
        // records no sent text.
        compose.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "SMS permission required" }
        assertEquals(null, shadowOf(context.getSystemService(SmsManager::class.java)).lastSentTextMessageParams)
    }

    /** Play on a launch-app row starts that app's launch intent, on the vario start row VarioService's detection:
     *  the engine that the app starts runs both. */
    @Test
    fun launchAppAndVarioPlay() {
        // The same VarioService instance serves the app's screens through its binder and the
        // engine started below.
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE)
        val vario = bindableVario().also { services.add(it) }.get()
        val maps = ComponentName("com.example.maps", "com.example.maps.Main")
        shadowOf(context.packageManager).addActivityIfNotPresent(maps)
        shadowOf(context.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        runBlocking {
            SettingsRepository.setInstantLiftAndVarioSoundEnabled(true)
            val db = AppDatabase.getDatabase(context)
            // The task is named Maps and launchInBackground is false, so the row reads Launch Maps
            // (foreground).
            db.taskDao().insertTask(Task(taskType = "LaunchApp", taskData = "com.example.maps", taskName = "Maps", launchInBackground = false))
            fun row(type: String, data: String, position: Int) = EventConfig(event = "TAKEOFF", taskType = type, taskData = data,
                volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 1, position = position,
                telegramGroupName = "Maps", launchInBackground = false, configGroup = "Play sound")
            db.eventConfigDao().insert(row("LaunchApp", "com.example.maps", 0))
            // Position 1 puts the vario row second, so Play buttons 0 and 1 belong to these two
            // rows in that order.
            db.eventConfigDao().insert(row("START_INSTANT_VARIO", "", 1))
        }
        launchApp(vario.onBind(Intent(context, vario.javaClass)))
        val app = shadowOf(context as android.app.Application)
        // Takes started services one by one until it reaches the engine's start intent, dropping
        // any others on the way.
        fun engineStart() = generateSequence { app.nextStartedService }.first { it.component?.className == LogMonitorService::class.java.name }
        val engine = Robolectric.buildService(LogMonitorService::class.java, engineStart()).create().startCommand(0, 1)
        services.add(engine)
        compose.waitForText("Play sound")
        compose.onNodeWithText("Play sound").performClick()
        compose.waitForText("Launch Maps (foreground)")
        compose.waitForText("Start instant vario")
        // The device hands the row's request to the running engine.
        fun play(row: Int) {
            compose.onAllNodesWithContentDescription("Play")[row].performClick()
            // Play only sends a start intent, so it is handed to the running engine with a new
            // start id. Row 0 uses start id 2 and row 1 uses id 3, after the first start's id 1.
            engine.withIntent(engineStart()).startCommand(0, row + 2)
        }

        play(0)
        var trampoline: Intent? = null
        // As with events, the engine opens apps through LaunchActivity, which then starts the
        // app's launch intent.
        compose.waitFor("the launch") { trampoline = app.nextStartedActivity; trampoline?.component?.className == LaunchActivity::class.java.name }
        Robolectric.buildActivity(LaunchActivity::class.java, trampoline).create()
        assertEquals("com.example.maps", app.nextStartedActivity.component?.packageName)
        play(1)
        compose.waitFor("the vario detection") { vario.isRunning() }
    }

    @Test
    fun addPlayReorderDelete() {
        val firstRun = launchApp()
        compose.waitForText("Play sound")
        compose.onNodeWithText("Play sound").performClick()
        compose.waitForText("Groups")

        // No event picked: the event list closes and nothing is stored.
        compose.onNodeWithContentDescription("Add").performClick()
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForIdle()
        assertTrue(stored().isEmpty())

        // TAKEOFF -> sound file A, 70 %, 2 times.
        addConfig("TAKEOFF")
        compose.waitFor("the new row") { stored().size == 1 }
        compose.waitForText("Select a task")
        compose.onNodeWithText("Select a task").performClick()
        compose.onNodeWithText("Sound").performClick()
        compose.onNodeWithText("Select a sound file").performClick()
        compose.onNodeWithText("a.mp3").performClick()
        compose.onNodeWithText("Maximum").performClick()
        // 70% may lie outside the visible part of the list, so it is scrolled into view first.
        compose.onNodeWithText("70%").performScrollTo().performClick()
        // The play count button shows 1 and is changed to 2.
        compose.onNodeWithText("1").performClick()
        compose.onNodeWithText("2").performClick()
        compose.onNodeWithText("OK").performClick()
        compose.waitFor("the sound config") { stored().single().taskType == "Sound" }
        // Saving broadcasts UPDATE_EVENTS so that a running engine listens for the new event.
        assertTrue(shadowOf(context as android.app.Application).broadcastIntents.any { it.action == "com.xc.air3xctaddon.UPDATE_EVENTS" })
        val config = stored().single()
        assertEquals(listOf("TAKEOFF", "a.mp3", "PERCENTAGE", "70", "2", "Play sound"),
            listOf(config.event, config.taskData, config.volumeType.name, "${config.volumePercentage}", "${config.playCount}", config.configGroup))
        compose.waitForText("a.mp3")

        // Play: A plays at 70 % twice, then the player is released.
        compose.onNodeWithContentDescription("Play").performClick()
        val player = players.last()
        assertEquals(DataSource.toDataSource(soundA.absolutePath), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals(0.7f, player.leftVolume, 0.001f)
        // The sound lasts 500 ms and the play count is 2. After 600 ms the second play is running.
        // After 1200 ms both plays are done and the player is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(ShadowMediaPlayer.State.END, player.state)
        // Pressing Stop right after Play ends the new player before it finishes.
        compose.onNodeWithContentDescription("Play").performClick()
        compose.onNodeWithContentDescription("Stop").performClick()
        assertEquals(ShadowMediaPlayer.State.END, players.last().state)
        // Stopped early, the sound gives the audio focus it took back to the other apps.
        firstRun.onActivity {
            val audio = shadowOf(it.getSystemService(AudioManager::class.java))
            assertEquals(audio.lastAudioFocusRequest.audioFocusRequest, audio.lastAbandonedAudioFocusRequest)
        }

        // A second row, dragged above the first in edit mode: the new order is stored.
        addConfig("LANDING")
        compose.waitFor("the second row") { stored().size == 2 }
        compose.onNodeWithText("Edit").performClick()
        // Ten moves of -30 px drag the second row 300 px up, above the first.
        compose.onAllNodesWithContentDescription("Move")[1].performTouchInput {
            down(center)
            repeat(10) { moveBy(Offset(0f, -30f)) }
            up()
        }
        compose.waitFor("the new order") { stored().map { it.event } == listOf("LANDING", "TAKEOFF") }

        // Trash deletes TAKEOFF; after a restart only LANDING is listed.
        compose.onAllNodesWithContentDescription("Delete")[1].performClick()
        compose.waitFor("the deletion") { stored().map { it.event } == listOf("LANDING") }
        // The restart: the activity goes, a new one reads the configs from the database again.
        firstRun.close()
        launchApp()
        compose.waitForText("Play sound")
        // Index 0 is used because the text Play sound may match more than one node.
        compose.onAllNodesWithText("Play sound")[0].performClick()
        compose.waitForText("LANDING")
        assertEquals(listOf("LANDING"), stored().map { it.event })
    }
}
