package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.addSensors
import com.xc.air3xctaddon.bindableVario
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.instantlift.VarioService.VarioServiceTest
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationPhase
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationViewModel.CalibrationState
import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.settings.SettingsRepository
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The IMU calibration wizard bound to the vario service, fed through Robolectric's sensor
 * manager at 50 Hz on the device clock. Each capture lasts 3 s of that clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VarioServiceTest.PlayingAudioTrack::class])
class IMUCalibrationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val sensors = app.getSystemService(SensorManager::class.java)!!
    private lateinit var service: ServiceController<VarioService>
    private lateinit var wizard: ActivityController<IMUCalibrationActivity>
    private val activity get() = wizard.get()
    private val viewModel get() = activity.viewModel

    @Before
    fun setUp() {
        resetAppSingletons()
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE)
        DataStoreHolder.init(app)
        runBlocking { SettingsRepository.setInstantLiftAndVarioSoundEnabled(true) }
        app.getSharedPreferences("air3_instant_sound_prefs", Context.MODE_PRIVATE).edit().putBoolean("lift_sound_enabled", false).commit()
        synchronized(played) { played.clear() }
        service = bindableVario()
        wizard = Robolectric.buildActivity(IMUCalibrationActivity::class.java).setup()
        idle(100)
    }

    @After
    fun tearDown() {
        wizard.pause().stop().destroy()
        service.destroy()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun send(type: Int, values: FloatArray) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(type)!!).setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(values).build())
    }

    /** [ms] of readings at 50 Hz: the accelerometer from [accel] (its i-th reading), the barometer steady. */
    private fun hold(ms: Int, accel: (Int) -> FloatArray) {
        for (i in 0 until ms / 20) {
            idle(20)
            send(Sensor.TYPE_GYROSCOPE, floatArrayOf(0.001f, 0f, 0f))
            send(Sensor.TYPE_ACCELEROMETER, accel(i))
            if (i % 2 == 0) send(Sensor.TYPE_PRESSURE, floatArrayOf(955.0f))
        }
    }

    private fun <T : android.view.View> view(id: Int) = activity.findViewById<T>(id)!!

    private fun click(id: Int) {
        val button = view<Button>(id)
        assertTrue(button.isEnabled)
        button.performClick()
        idle(20)
    }

    /** Presses the main button and holds [accel] through the whole capture. */
    private fun capture(accel: (Int) -> FloatArray) {
        click(R.id.actionButton)
        hold(3200, accel)
    }

    private val played = VarioServiceTest.PlayingAudioTrack.played

    /** The samples the audio thread wrote since the last call. */
    private fun playedNow() = synchronized(played) { played.flatMap { it.asList() }.also { played.clear() } }

    /** Lets the audio thread play for up to [ms] of real time until [done]. */
    private fun within(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100)
            idle(20)
            if (done()) return true
        }
        return false
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun still(x: Float, y: Float, z: Float): (Int) -> FloatArray = { floatArrayOf(x, y, z) }

    private val flat = still(0.3f, 0.2f, 9.8f)

    /** Held still, then pushed up at 2.5 m/s² for 0.3 s (lift-shaped world Z). */
    private fun lift(rest: Int): (Int) -> FloatArray = { i -> floatArrayOf(0.3f, 0.2f, if (i in rest until rest + 15) 12.3f else 9.8f) }

    @Test
    fun walksThroughEveryPhaseAndStoresTheCalibration() {
        assertEquals(CalibrationState.WAITING_FOR_POSITION, viewModel.calibrationState.value)
        // Phase 1: three static positions. The defaults stand for each, so each capture asks to replace them.
        for (gravity in listOf(flat, still(0f, 9.8f, 0.2f), still(0f, 6.93f, 6.93f))) {
            capture(gravity)
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle(20)
        }
        assertEquals(CalibrationPhase.PHASE_2_WORLD_Z_STATIC, viewModel.calibrationPhase.value)
        // Phase 2: three static noise tests, then the slow and the normal lift.
        repeat(3) { capture(flat) }
        assertEquals(CalibrationPhase.PHASE_2_WORLD_Z_MOVEMENT, viewModel.calibrationPhase.value)
        capture(lift(50))
        capture(lift(50))
        assertEquals(CalibrationPhase.PHASE_3_VALIDATION, viewModel.calibrationPhase.value)
        assertTrue(viewModel.capturedMovements.all { it.isValid })

        // Phase 3: the test beep plays (the lift beeps are off), then the live test of three lifts.
        view<android.view.View>(R.id.worldZArea).performClick()
        val sound = mutableListOf<Short>()
        assertTrue(within(3000) { sound.addAll(playedNow()); sound.count { it.toInt() != 0 } > 1000 })
        // Seven taps on the settings button show the detection settings in use.
        repeat(7) { click(R.id.configureThresholdButton) }
        assertTrue(dialog().findViewById<TextView>(android.R.id.message)!!.text.startsWith("Acc threshold: 1.20\n"))
        dialog().dismiss()
        click(R.id.actionButton)
        assertEquals(CalibrationState.REAL_TIME_TEST, viewModel.calibrationState.value)
        // Halfway through the first push, the line shows the world Z fused from the readings, with
        // the steady barometer's vertical speed.
        hold(980, lift(40))
        val worldZ = service.get().worldAcceleration.value!!.worldZ
        assertTrue(worldZ > 1f)
        assertEquals(String.format("%.3f m/s²", worldZ), view<TextView>(R.id.worldZText).text.toString())
        assertEquals("0.00 m/s", view<TextView>(R.id.verticalSpeedText).text.toString())
        hold(620) { i -> lift(40)(49 + i) }
        repeat(2) { hold(1600, lift(40)) }
        idle(100)
        assertEquals(3, viewModel.liftCount.value)
        assertEquals(app.getString(R.string.calibration_lifts_detected, 3), view<TextView>(R.id.liftsDetectedText).text)
        click(R.id.actionButton)
        assertEquals(app.getString(R.string.calibration_complete), view<Button>(R.id.actionButton).text)
        click(R.id.actionButton)

        // The quality score is shown, the gravity vectors and thresholds are stored.
        assertEquals(CalibrationState.COMPLETED, viewModel.calibrationState.value)
        val prefs = CalibrationPreferences(app)
        assertTrue(prefs.isCalibrated)
        assertEquals(1f, prefs.prefs.getFloat("calibration_quality_score", 0f), 0.001f)
        assertEquals(app.getString(R.string.calibration_quality_score, 100), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(9.8f, prefs.getGravityVector()[2], 0.05f)
        assertEquals(9.8f, prefs.prefs.getFloat("gravity_vertical_y", 0f), 0.05f)
        assertEquals(6.93f, prefs.prefs.getFloat("gravity_inclined_z", 0f), 0.05f)
        assertEquals(prefs.prefs.getFloat("calculated_acc_threshold", 0f), prefs.worldZAccThreshold)
        assertEquals(5, prefs.prefs.getInt("movement_test_count", 0))

        // Reset clears the steps: back to the first position with nothing captured.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(20)
        assertEquals(CalibrationPhase.PHASE_1_STATIC, viewModel.calibrationPhase.value)
        assertEquals(0, viewModel.stepIndex.value)
        assertTrue(viewModel.capturedPositions.isEmpty() && viewModel.capturedMovements.isEmpty())
        assertEquals(0, viewModel.liftCount.value)
        // Back leaves the wizard at its first step.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun replacementDialogShowsTheAgeOfTheStoredCalibration() {
        wizard.pause().stop().destroy()
        CalibrationPreferences(app).prefs.edit().putLong("last_calibration_date", System.currentTimeMillis() - 7_200_000).commit()
        wizard = Robolectric.buildActivity(IMUCalibrationActivity::class.java).setup()
        idle(100)
        capture(flat)
        val message = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("Captured: 2 hours ago"))
    }

    @Test
    fun movingDuringAStaticStepIsRefused() {
        capture { i -> floatArrayOf(0.3f, 0.2f, if (i % 2 == 0) 9.0f else 10.6f) }
        assertEquals("Device moved during capture. Please try again.", ShadowToast.getTextOfLatestToast())
        assertEquals(CalibrationState.WAITING_FOR_POSITION, viewModel.calibrationState.value)
        assertEquals(0, viewModel.stepIndex.value)
        assertEquals(null, ShadowDialog.getLatestDialog())
        // Skipping the positions leads to the noise tests, where back is refused and the wizard stays.
        repeat(3) { click(R.id.skipButton) }
        assertEquals(CalibrationPhase.PHASE_2_WORLD_Z_STATIC, viewModel.calibrationPhase.value)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }
}
