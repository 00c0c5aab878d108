package com.xc.air3xctaddon

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource

private val app get() = ApplicationProvider.getApplicationContext<Application>()

/** The phone's sensors, one of each type. */
fun addSensors(vararg types: Int) {
    val sensors = app.getSystemService(SensorManager::class.java)!!
    types.forEach { shadowOf(sensors).addSensor(ShadowSensor.newInstance(it)) }
}

/** The sound file at [path] plays for [durationMs]; the returned list gets each player created from then on. */
fun soundPlayers(path: String, durationMs: Int): MutableList<MediaPlayer> {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
    val players = mutableListOf<MediaPlayer>()
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    return players
}

/** VarioService as the device creates it for the screens and the engine that bind it: bindService hands out its binder. */
fun bindableVario(): ServiceController<VarioService> {
    val vario = Robolectric.buildService(VarioService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, VarioService::class.java), vario.get().onBind(Intent(app, VarioService::class.java))
    )
    return vario
}

/**
 * MainActivity starts the engine, as at start-up; it joins [services] (to destroy after the test)
 * and is returned once it listens to XCTrack's events.
 */
fun startEngine(services: MutableList<ServiceController<*>>): LogMonitorService {
    Robolectric.buildActivity(MainActivity::class.java).create()
    val intent = shadowOf(app).nextStartedService
    assertEquals(LogMonitorService::class.java.name, intent.component?.className)
    val engine = Robolectric.buildService(LogMonitorService::class.java, intent).create().startCommand(0, 1)
    services.add(engine)
    waitOnLooper("event receiver") {
        shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("org.xcontest.XCTrack.Event.TAKEOFF") }
    }
    return engine.get()
}

/** Runs the main looper, its clock [step] further each turn, until [done] holds (up to 5 s). */
fun waitOnLooper(what: String, step: Duration = Duration.ZERO, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(step)
        Thread.sleep(10)
    }
}
