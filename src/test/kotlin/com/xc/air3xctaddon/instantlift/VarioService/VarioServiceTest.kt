/*
 * Drives VarioService with synthetic barometer and IMU events sent through Robolectric's
 * SensorManager shadow. It checks both the beep broadcasts and the 16-bit PCM the service writes
 * to AudioTrack, which the PlayingAudioTrack shadow records in a shared static list. The main
 * looper is paused: feedPressure and the IMU loops move its clock forward 10 or 50 ms before each
 * event, so event timestamps advance with it. waitFor then alternates looper idling with real
 * sleeps, because the audio threads run in wall-clock time. setUp clears the recorded audio, adds
 * the three sensors, enables the feature setting and registers the beep receiver before any test
 * starts the service; tearDown destroys whatever controller was built.
 */
package com.xc.air3xctaddon.instantlift.VarioService

import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.notifications.LogMonitorNotificationHelper
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.settings.SettingsRepository
import java.time.Duration
import kotlin.math.pow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowSensor

/**
 * The vario fed through Robolectric's sensor manager, heard through the AudioTrack it writes
 * to. Pressure and IMU events carry the device clock; the audio engine runs on its own threads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VarioServiceTest.PlayingAudioTrack::class])
class VarioServiceTest {

    /** The device's speaker: takes 16-bit PCM at the rate a real track plays it, keeps what it got. */
    @Implements(AudioTrack::class)
    class PlayingAudioTrack : ShadowAudioTrack() {
        /**
         * The shadow replaces the native short write. It sleeps for the time the samples would
         * take at 22050 Hz, so 2205 samples block for 100 ms and the writer is paced like real
         * playback. It then reports all samples as written.
         */
        @Implementation
        protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
            Thread.sleep(size * 1000L / 22050)
            // copyOfRange copies the samples, so later writes into the same array do not alter the
            // recording. The lock guards against test-thread reads while the audio thread appends.
            synchronized(played) { played.add(data.copyOfRange(offset, offset + size)) }
            return size
        }

        companion object {
            /**
             * The list lives in the companion because Robolectric creates the shadow instances
             * itself. Being static, it outlives each test, which is why setUp clears it.
             */
            val played = mutableListOf<ShortArray>()
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val sensors = app.getSystemService(SensorManager::class.java)!!
    private val beeps = mutableListOf<Intent>()
    private val beepReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            beeps.add(intent)
        }
    }
    /**
     * Nullable so tearDown can skip destroy when a test never started the service.
     */
    private var controller: ServiceController<VarioService>? = null
    /**
     * The altitude starts at 500 m and is carried between feedPressure calls in the same test, so
     * consecutive climbs continue from where the last one stopped.
     */
    private var altitude = 500.0

    @Before
    fun setUp() {
        resetAppSingletons()
        synchronized(PlayingAudioTrack.played) { PlayingAudioTrack.played.clear() }
        // The shadow SensorManager has none of these sensors until they are added here, before the
        // service asks for default sensors.
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE).forEach {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(it))
        }
        DataStoreHolder.init(app)
        // Every test starts with the feature enabled; startRefusedWhileTheFeatureIsOff turns it
        // off itself.
        runBlocking { SettingsRepository.setInstantLiftAndVarioSoundEnabled(true) }
        LocalBroadcastManager.getInstance(app).registerReceiver(beepReceiver, IntentFilter("com.xc.air3xctaddon.BEEP_EVENT"))
    }

    @After
    fun tearDown() {
        controller?.destroy()
    }

    private fun startVario(action: String = VarioService.ACTION_START_VARIO): VarioService {
        val intent = Intent(app, VarioService::class.java).setAction(action)
        // create() then startCommand(flags 0, startId 1) delivers the intent, so its action
        // decides what the service does on start.
        controller = Robolectric.buildService(VarioService::class.java, intent).create().startCommand(0, 1)
        return controller!!.get()
    }

    private fun sensor(type: Int) = sensors.getDefaultSensor(type)!!

    /**
     * elapsedRealtimeNanos follows Robolectric's paused clock, so each event's timestamp is
     * whatever time the looper has been advanced to.
     */
    private fun send(type: Int, vararg values: Float) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor(type))
            .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(values).build())
    }

    /** Barometer at 20 Hz for [seconds], altitude changing at [climb] m/s (standard atmosphere). */
    private fun feedPressure(seconds: Double, climb: Double) {
        // Twenty samples per second, each 50 ms apart. A climb of 2 m/s raises the altitude by 0.1
        // m per sample.
        repeat((seconds * 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            altitude += climb * 0.05
            // The standard-atmosphere inverse of the barometric altitude formula in hPa: at 500 m,
            // (1 - 500/44330.766)^(1/0.190284) is about 0.9421, giving about 954.6 hPa.
            send(Sensor.TYPE_PRESSURE, (1013.25 * (1 - altitude / 44330.766).pow(1 / 0.190284)).toFloat())
        }
        // A final idle runs work posted by the last event without moving the clock.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the audio threads run for up to [ms] of real time until [done]. */
    private fun waitFor(ms: Long, done: () -> Boolean = { false }): Boolean {
        // The deadline is in wall-clock time. Each round advances looper time by 20 ms and then
        // really sleeps 20 ms so the audio threads progress. The default done never succeeds, so
        // waitFor(ms) simply waits the full time.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * drop(mark) keeps only the chunks written after playedCount() returned mark, flattened into
     * one sample list.
     */
    private fun playedSince(mark: Int) = synchronized(PlayingAudioTrack.played) {
        PlayingAudioTrack.played.drop(mark).flatMap { it.asList() }
    }

    private fun playedCount() = synchronized(PlayingAudioTrack.played) { PlayingAudioTrack.played.size }

    /** Tone frequency of the non-silent samples: rising zero crossings per second of sound. */
    private fun toneFrequency(samples: List<Short>): Double {
        // A rising crossing is a negative sample followed by a non-negative one. Dividing by the
        // number of non-zero samples counts only seconds of sound, so silent gaps do not lower the
        // result: 1050 crossings in 22050 non-zero samples give 1050 Hz.
        var crossings = 0
        for (i in 1 until samples.size) if (samples[i - 1] < 0 && samples[i] >= 0) crossings++
        return crossings * 22050.0 / samples.count { it.toInt() != 0 }
    }

    /**
     * Both ends of the range are inclusive; the float extra defaults to 0 when absent.
     */
    private fun varioBeeps(speedFrom: Float, speedTo: Float) = beeps.filter {
        it.getStringExtra("beepType") == "Vario" && it.getFloatExtra("verticalSpeed", 0f) in speedFrom..speedTo
    }

    @Test
    fun climbBeepsAtTheSoundTableToneAndCycle() {
        val service = startVario()
        assertTrue(service.isCollecting)
        // Seven seconds of climb, 140 samples, are expected to let both speed estimates settle
        // within 0.05 of 2.0.
        feedPressure(seconds = 7.0, climb = 2.0)
        val state = service.latestPressure.value!!
        assertEquals(2.0f, state.secondVerticalSpeed, 0.05f)
        assertEquals(2.0f, state.followingSmoothedVSpeed, 0.05f)

        // The table row for 2.0 m/s (CLASSIC): 1050 Hz, 200 ms cycle, 60 % duty.
        assertTrue(waitFor(3000) { varioBeeps(1.95f, 2.05f).size >= 3 })
        // The last two beeps at 2.0 m/s are used. durationMs 120 is 60 % of the 200 ms cycle, and
        // their queued timestamps are expected to lie exactly one cycle apart.
        val atTwo = varioBeeps(1.95f, 2.05f).takeLast(2)
        atTwo.forEach {
            assertEquals(1050f, it.getFloatExtra("frequency", 0f), 0.1f)
            assertEquals(200, it.getIntExtra("cycleMs", 0))
            assertEquals(120L, it.getLongExtra("durationMs", 0))
        }
        assertEquals(200L, atTwo[1].getLongExtra("queuedTimestamp", 0) - atTwo[0].getLongExtra("queuedTimestamp", 0))
        // The mark is taken after the beeps are confirmed, so the 400 ms measured are mid-climb
        // audio.
        val mark = playedCount()
        waitFor(400)
        assertEquals(1050.0, toneFrequency(playedSince(mark)), 30.0)

        // 1.75 m/s lies between the 1.5 m/s (300 ms) and 2.0 m/s (200 ms) rows.
        feedPressure(seconds = 7.0, climb = 1.75)
        assertTrue(waitFor(3000) { varioBeeps(1.74f, 1.76f).isNotEmpty() })
        // 1.75 is halfway from 1.5 to 2.0, so the cycle interpolates to 300 + 0.5 × (200 − 300) =
        // 250 ms, within 10.
        assertEquals(250f, varioBeeps(1.74f, 1.76f).last().getIntExtra("cycleMs", 0).toFloat(), 10f)
    }

    @Test
    fun steadyPressureIsSilent() {
        val service = startVario()
        feedPressure(seconds = 3.0, climb = 0.0)
        assertEquals(0f, service.latestPressure.value!!.followingSmoothedVSpeed, 0.05f)
        val mark = playedCount()
        // all on an empty list is true, so this silence check also passes when nothing was
        // written.
        waitFor(300)
        assertTrue(beeps.isEmpty())
        assertTrue(playedSince(mark).all { it.toInt() == 0 })
    }

    @Test
    fun sinkToneOnlyWithSinkSound() {
        // The sound settings are written straight to their shared-preferences file with commit(),
        // so they apply before the service reads them.
        val sound = app.getSharedPreferences("air3_instant_sound_prefs", Context.MODE_PRIVATE)
        sound.edit().putBoolean("vario_sound_enabled", false).commit()
        startVario()
        feedPressure(seconds = 4.0, climb = -5.0)
        val mark = playedCount()
        waitFor(300)
        // With vario sound off, -5 m/s produces neither broadcasts nor non-zero samples.
        assertTrue(beeps.isEmpty())
        assertTrue(playedSince(mark).all { it.toInt() == 0 })

        // Below the -3 m/s sink threshold, -5 m/s plays the table's 350 Hz, 500 ms cycle.
        sound.edit().putBoolean("vario_sound_enabled", true).commit()
        // Three more seconds at -5 m/s after the sound is re-enabled; the altitude keeps falling
        // from where it was.
        feedPressure(seconds = 3.0, climb = -5.0)
        val sinkMark = playedCount()
        assertTrue(waitFor(3000) { varioBeeps(-5.05f, -4.95f).isNotEmpty() })
        val sink = varioBeeps(-5.05f, -4.95f).last()
        assertEquals(350f, sink.getFloatExtra("frequency", 0f), 2f)
        assertEquals(500, sink.getIntExtra("cycleMs", 0))
        // Non-zero samples are expected within a second of the sink beep, showing that the sink
        // tone is played and not only broadcast.
        assertTrue(waitFor(1000) { playedSince(sinkMark).any { it.toInt() != 0 } })
    }

    @Test
    fun liftDetectedFromTheImuPlaysTheLiftBeep() {
        startVario()
        // A climb plays the vario and ends; it does not keep holding off the lift.
        feedPressure(seconds = 5.0, climb = 2.0)
        assertTrue(waitFor(3000) { varioBeeps(1.5f, 2.5f).isNotEmpty() })
        feedPressure(seconds = 8.0, climb = 0.0)
        waitFor(1500)
        // Held still, slightly tilted, for a second, then pushed up at 2.5 m/s² for 0.2 s.
        repeat(120) { i ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // 120 steps of 10 ms give 1.0 s at rest (z 9.8) and then 0.2 s at z 12.3, which is 2.5
            // m/s² above rest. The x and y values tilt the device slightly, and the tiny gyro rate
            // keeps it nearly still.
            send(Sensor.TYPE_GYROSCOPE, 0.001f, 0f, 0f)
            send(Sensor.TYPE_ACCELEROMETER, 0.3f, 0.2f, if (i >= 100) 12.3f else 9.8f)
        }
        assertTrue(waitFor(3000) { beeps.any { it.getBooleanExtra("isLift", false) } })
        val lift = beeps.first { it.getBooleanExtra("isLift", false) }
        // The lift beep is the table's 0.0 m/s row: 800 Hz, 700 ms cycle at 60 % duty.
        assertEquals(800f, lift.getFloatExtra("frequency", 0f), 0.1f)
        assertEquals(700, lift.getIntExtra("cycleMs", 0))
        // 420 ms is 60 % of the 700 ms cycle.
        assertEquals(420L, lift.getLongExtra("durationMs", 0))
    }

    @Test
    fun liftDetectedWhileHeldTilted() {
        startVario()
        // Held still at 50° of pitch for 1.5 s, then pushed straight up at 2.5 m/s² for 0.2 s.
        val sin = kotlin.math.sin(Math.toRadians(50.0)).toFloat()
        val cos = kotlin.math.cos(Math.toRadians(50.0)).toFloat()
        // 150 steps at rest make 1.5 s, then 20 pushed steps make 0.2 s.
        repeat(170) { i ->
            val g = if (i >= 150) 12.31f else 9.81f
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            send(Sensor.TYPE_GYROSCOPE, 0f, 0f, 0f)
            send(Sensor.TYPE_ACCELEROMETER, 0f, g * sin, g * cos)
        }
        assertTrue(waitFor(3000) { beeps.any { it.getBooleanExtra("isLift", false) } })
    }

    @Test
    fun weakLiftBeepsOnlyWhenEnabled() {
        startVario()
        // 0.2 m/s is expected to stay silent while weak lift is disabled.
        feedPressure(seconds = 3.0, climb = 0.2)
        var mark = playedCount()
        waitFor(300)
        assertTrue(playedSince(mark).all { it.toInt() == 0 })

        // The weak-lift flag is written to the DataStore, and the service is expected to pick it
        // up while it runs.
        runBlocking { DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey("enable_weak_lift")] = true } }
        feedPressure(seconds = 1.5, climb = 0.2)
        assertTrue(waitFor(3000) { playedSince(mark).any { it.toInt() != 0 } })
        // The first cycle may have started late and stacked its beeps; the next ones stand apart.
        waitFor(300)
        mark = playedCount()
        // Over 3000 non-zero samples, about 0.14 s of sound at 22050 Hz, are collected before the
        // tone is measured.
        assertTrue(waitFor(1500) { playedSince(mark).count { it.toInt() != 0 } > 3000 })
        // 0.2 m/s lies between the 0.0 and 0.25 m/s rows: 840 Hz after quantisation.
        assertEquals(840.0, toneFrequency(playedSince(mark)), 30.0)
        // The weak-lift tone is expected to make no beep broadcast, so beeps stays empty.
        assertTrue(beeps.isEmpty())
    }

    @Test
    fun notificationToggleStartsAndStopsTheVario() {
        // An unrecognised action creates the service without collecting. The helper gets a lambda
        // that returns this service.
        val service = startVario(action = "none")
        val helper = LogMonitorNotificationHelper(app) { service }
        helper.initialize()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The text of notification id 1, or an empty string when it does not exist yet, so the
        // contains checks can simply fail and be retried.
        fun text() = notifications.getNotification(1)?.extras?.getCharSequence("android.text")?.toString() ?: ""

        assertTrue(waitFor(2000) { text().contains(app.getString(R.string.notification_start_vario)) })
        // The package is set so the broadcast reaches receivers in this app.
        app.sendBroadcast(Intent("com.xc.air3xctaddon.TOGGLE_VARIO").setPackage(app.packageName))
        assertTrue(waitFor(2000) { service.isCollecting && text().contains(app.getString(R.string.vario_ready)) })
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.xc.air3xctaddon.VARIO_DETECTION_STARTED" })

        app.sendBroadcast(Intent("com.xc.air3xctaddon.TOGGLE_VARIO").setPackage(app.packageName))
        assertTrue(waitFor(2000) { !service.isCollecting && text().contains(app.getString(R.string.notification_start_vario)) })
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.xc.air3xctaddon.VARIO_DETECTION_STOPPED" })
        // Cancelling the helper scope's Job stops its coroutines after the test.
        helper.scope.coroutineContext[kotlinx.coroutines.Job]?.cancel()
    }

    @Test
    fun startRefusedWhileTheFeatureIsOff() {
        runBlocking { SettingsRepository.setInstantLiftAndVarioSoundEnabled(false) }
        val service = startVario()
        // With the feature off, the start intent is expected to leave the service not running.
        assertFalse(service.isRunning())
        val started = Intent(app, VarioService::class.java).setAction(VarioService.ACTION_TOGGLE_VARIO)
        runBlocking { SettingsRepository.setInstantLiftAndVarioSoundEnabled(true) }
        // withIntent replaces the intent for the next startCommand. The first toggle after
        // re-enabling starts the service, and the second one (startId 3) stops it.
        controller!!.withIntent(started).startCommand(0, 2)
        assertTrue(service.isRunning())
        controller!!.withIntent(started).startCommand(0, 3)
        assertFalse(service.isRunning())
    }
}
