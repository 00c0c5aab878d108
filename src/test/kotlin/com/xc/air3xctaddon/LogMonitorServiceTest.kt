/*
 * Tests LogMonitorService the way the device runs it. setUp adds the accelerometer, gyroscope and
 * pressure sensors and a bindable VarioService. Each test stores its EventConfig rows and starts
 * the engine through MainActivity using the shared startEngine helper. It then sends XCTrack event
 * broadcasts or fires notification actions. Results are read from Robolectric's shadows: media
 * players, started activities, Zello broadcasts and notifications. waitOnLooper runs the main
 * looper until they appear. All services go into one list, which tearDown destroys in reverse.
 */
package com.xc.air3xctaddon

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.media.MediaPlayer
import android.os.Looper
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.LaunchApp.LaunchActivity
import com.xc.air3xctaddon.RowConfig.soundsDir
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.EventEntity
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.sound.VolumeType
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The engine started as MainActivity starts it, driven by XCTrack's broadcasts. */
@RunWith(RobolectricTestRunner::class)
class LogMonitorServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val services = mutableListOf<ServiceController<*>>()

    private lateinit var vario: VarioService

    /** The service binds VarioService, which the device creates for it. */
    @Before
    fun setUp() {
        // Singletons left by earlier tests are reset before anything reads the database or
        // settings.
        resetAppSingletons()
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE)
        val varioController = bindableVario()
        services.add(varioController)
        vario = varioController.get()
    }

    @After
    fun tearDown() = services.reversed().forEach { it.destroy() }

    /**
     * The defaults give a system-volume config at 100 percent, played once at position 0. Tests
     * override only what they check.
     */
    private fun config(event: String, taskType: String, taskData: String?, volumeType: VolumeType = VolumeType.SYSTEM,
        volumePercentage: Int = 100, playCount: Int = 1) =
        EventConfig(event = event, taskType = taskType, taskData = taskData, volumeType = volumeType,
            volumePercentage = volumePercentage, playCount = playCount, position = 0)

    /** Launches MainActivity, starts the service it asks for and waits until it listens to XCTrack. */
    private fun startEngine(vararg configs: EventConfig): LogMonitorService {
        // Configs go in before the engine starts, so it finds them when it starts. The qualified
        // call below reaches the top-level helper, not this method.
        runBlocking { configs.forEach { AppDatabase.getDatabase(app).eventConfigDao().insert(it) } }
        return com.xc.air3xctaddon.startEngine(services)
    }

    private fun zelloBroadcasts() = shadowOf(app).broadcastIntents.mapNotNull { it.action }.filter { it.startsWith("com.zello.ptt.") }

    @Test
    fun takeoffPlaysTheSoundTwiceAtItsVolume() {
        // This is the path the Sound task is expected to open: X.mp3 inside the app's sounds
        // folder.
        val path = java.io.File(soundsDir(app), "X.mp3").absolutePath
        val players = soundPlayers(path, 1000)
        startEngine(config("TAKEOFF", "Sound", "X.mp3", VolumeType.PERCENTAGE, 50, 2))

        app.sendBroadcast(Intent("org.xcontest.XCTrack.Event.TAKEOFF"))
        // The player is created and started off the test thread, so the looper runs until the
        // first player starts.
        waitOnLooper("playback") { players.isNotEmpty() && shadowOf(players[0]).state == ShadowMediaPlayer.State.STARTED }
        val player = shadowOf(players.single())
        assertEquals(DataSource.toDataSource(path), player.dataSource)
        // PERCENTAGE 50 gives a player volume of 0.5.
        assertEquals(0.5f, player.leftVolume, 0f)
        // The sound lasts 1000 ms and playCount is 2. After 1100 ms the second play is running.
        // After 2200 ms both plays are done and the player is released (END).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(ShadowMediaPlayer.State.END, player.state)
    }

    @Test
    fun landingLaunchesTheAppThenXcTrackComesBack() {
        val packages = shadowOf(app.packageManager)
        for (pkg in listOf("com.example.p", "org.xcontest.XCTrack")) {
            val component = ComponentName(pkg, "$pkg.Main")
            packages.addActivityIfNotPresent(component)
            packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        startEngine(config("LANDING", "LaunchApp", "com.example.p"))

        app.sendBroadcast(Intent("org.xcontest.XCTrack.Event.LANDING"))
        // Peek leaves the intent queued so the next line can take it.
        waitOnLooper("launch") { shadowOf(app).peekNextStartedActivity() != null }
        val trampoline = shadowOf(app).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, trampoline.component?.className)
        // Creating LaunchActivity from the captured intent makes it start the target app. The
        // return to XCTrack follows RESTORE_DELAY_MS later.
        val activity = Robolectric.buildActivity(LaunchActivity::class.java, trampoline).create().get()
        assertEquals("com.example.p", shadowOf(app).nextStartedActivity.component?.packageName)
        // Moving the clock by that delay fires the return to XCTrack, after which the trampoline
        // is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LaunchActivity.RESTORE_DELAY_MS))
        assertEquals("org.xcontest.XCTrack", shadowOf(app).nextStartedActivity.component?.packageName)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun zelloPttSendsDownThenUp() {
        startEngine(config("BUTTON_CLICK", "ZELLO_PTT", null))
        app.sendBroadcast(Intent("org.xcontest.XCTrack.Event.BUTTON_CLICK"))
        // Each turn moves the clock 50 ms so that delayed posts on the main looper run. The wait
        // ends once two PTT broadcasts exist.
        waitOnLooper("Zello PTT", Duration.ofMillis(50)) { zelloBroadcasts().size >= 2 }
        assertEquals(listOf("com.zello.ptt.down", "com.zello.ptt.up"), zelloBroadcasts())
    }

    @Test
    fun mediaButtonRunsTheConfigsOfItsButton() {
        val service = startEngine(config("BUTTON_85", "ZELLO_PTT", null))
        // The config's event name carries the same key code, 85, as this ACTION_UP key event. The
        // callback returns true when it handled the press.
        val press = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, 85))
        assertTrue(MediaButtonCallback(service).onMediaButtonEvent(press))
        waitOnLooper("Zello PTT", Duration.ofMillis(50)) { zelloBroadcasts().size >= 2 }
    }

    @Test
    fun imOkCancelsTheSafeLandingAndItsReminder() {
        val service = startEngine()
        val timeout = Job()
        service.safeLandingTimeoutJob = timeout
        service.mediaPlayer = MediaPlayer()
        service.notificationHelper.showSafeLandingNotification()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        notifications.getNotification(2).actions.single { it.title == "I'm OK" }.actionIntent.send()
        waitOnLooper("cancel") { timeout.isCancelled && service.mediaPlayer == null && notifications.getNotification(2) == null }
    }

    @Test
    fun anEventStoredLaterIsListenedTo() {
        startEngine(config("MY_EVENT", "ZELLO_PTT", null))
        // The event is stored after the engine has started. The engine does not listen for it
        // until UPDATE_EVENTS makes it register a receiver.
        runBlocking { AppDatabase.getDatabase(app).eventDao().insertEvent(EventEntity(name = "MY_EVENT", displayName = "My event", category = "Custom")) }
        app.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
        waitOnLooper("MY_EVENT receiver") {
            shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("org.xcontest.XCTrack.Event.MY_EVENT") }
        }
        app.sendBroadcast(Intent("org.xcontest.XCTrack.Event.MY_EVENT"))
        waitOnLooper("Zello PTT", Duration.ofMillis(50)) { zelloBroadcasts().size >= 2 }
    }

    @Test
    fun eventWithoutConfigDoesNothing() {
        startEngine(config("TAKEOFF", "ZELLO_PTT", null))
        app.sendBroadcast(Intent("org.xcontest.XCTrack.Event.BATTERY50"))
        // Twenty turns of 50 ms move the clock one second forward. That leaves time for any
        // reaction to BATTERY50 to show.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertEquals(emptyList<String>(), zelloBroadcasts())
        assertNull(shadowOf(app).peekNextStartedActivity())
        // The app's own EVENT broadcast names its event in an extra.
        app.sendBroadcast(Intent("com.xc.air3xctaddon.EVENT").putExtra("event", "TAKEOFF"))
        // The TAKEOFF config now runs. This shows the engine was still listening and only
        // BATTERY50 had no config.
        waitOnLooper("Zello PTT", Duration.ofMillis(50)) { zelloBroadcasts().size >= 2 }
    }

    @Test
    fun notificationToggleStartsAndStopsTheVario() {
        // Settings must be initialised before the vario setting is switched on and before the
        // engine reads it.
        SettingsRepository.initialize(app)
        runBlocking { SettingsRepository.setInstantLiftAndVarioSoundEnabled(true) }
        val service = startEngine()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun notification() = notifications.getNotification(LogMonitorService.NOTIFICATION_ID)
        fun text() = notification()?.extras?.getCharSequence("android.text")?.toString() ?: ""
        // The test is ready once the engine has bound the vario and its notification offers to
        // start it.
        waitOnLooper("service notification") { service.isVarioBound && text().contains(app.getString(R.string.notification_start_vario)) }

        // The notification has a single toggling action. The first send starts detection and the
        // second stops it, and the text follows each time.
        notification()!!.actions.single().actionIntent.send()
        waitOnLooper("vario started", Duration.ofMillis(20)) { vario.isRunning() && text().contains(app.getString(R.string.vario_ready)) }
        notification()!!.actions.single().actionIntent.send()
        waitOnLooper("vario stopped", Duration.ofMillis(20)) { !vario.isRunning() && text().contains(app.getString(R.string.notification_start_vario)) }
    }
}
