/*
 * A Robolectric test of LiftDetectionConfigActivity. It marks the device as calibrated, launches
 * the screen, drives the sensitivity slider to its right end and confirms. It then checks that
 * every threshold in CalibrationPreferences equals the entry at index 4 of the matching
 * LiftLevelTable array, and that the preset index is stored as 5. The same screen is then used to
 * turn off calibrated values and to open the IMU calibration activity.
 */
package com.xc.air3xctaddon.instantlift

import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.widget.Button
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationActivity
import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences
import com.xc.air3xctaddon.instantlift.data.preferences.LiftLevelTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lift-detection sensitivity screen. */
@RunWith(RobolectricTestRunner::class)
class LiftDetectionConfigTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun presetFiveStoresItsThresholdsAndTheScreenOpensCalibration() {
        // commit() writes synchronously, so the flag is in place before the activity reads it; the
        // switch is then expected to start checked.
        app.getSharedPreferences("air3_instant_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_calibrated", true).commit()
        ActivityScenario.launch(LiftDetectionConfigActivity::class.java).onActivity { screen ->
            val slider = screen.findViewById<SeekBar>(R.id.sensitivityControlSlider)
            // The untouched defaults are preset 3; the user drags to the right end.
            assertEquals(2, slider.progress)
            // Progress is zero-based against the preset number: progress 2 shows preset 3.
            // Right-key presses are repeated until the slider's max, whatever that max is.
            while (slider.progress < slider.max) slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
            assertEquals("Level 5: very high", screen.findViewById<TextView>(R.id.sensitivityValueDisplay).text)
            // Only the confirm button stores the chosen preset; moving the slider alone only
            // updates the label.
            screen.findViewById<Button>(R.id.sensitivityConfirmButton).performClick()

            val prefs = CalibrationPreferences(app)
            // The tables are read at index 4 while the stored preset index is 5, the same one-step
            // shift as progress 2 for preset 3.
            assertEquals(LiftLevelTable.worldZAccThresholds[4], prefs.worldZAccThreshold, 0.0001f)
            assertEquals(LiftLevelTable.worldZDecThresholds[4], prefs.worldZDecThreshold, 0.0001f)
            assertEquals(LiftLevelTable.worldZStrongAccThresholds[4], prefs.worldZStrongAccThreshold, 0.0001f)
            assertEquals(LiftLevelTable.validAccRequirements[4], prefs.validAccRequirement)
            assertEquals(LiftLevelTable.validStrongAccRequirements[4], prefs.validStrongAccRequirement)
            assertEquals(LiftLevelTable.antiFalseLiftDurations[4], prefs.antiFalseLiftDuration)
            assertEquals(LiftLevelTable.maxPositiveSecondVerticalSpeeds[4], prefs.maxPositiveSecondVerticalSpeed, 0.0001f)
            assertEquals(5, prefs.getCalibrationPresetIndex())

            // A calibrated device uses its calibrated values until the switch is turned off.
            val useCalibrated = screen.findViewById<Switch>(R.id.imuCalibrationSwitch)
            assertTrue(useCalibrated.isChecked)
            // A single click unchecks the switch, and the preference is expected to be false
            // straight afterwards, with no further confirm.
            useCalibrated.performClick()
            assertFalse(prefs.isUseCalibratedValues)
            screen.findViewById<Button>(R.id.imuCalibrationButton).performClick()
            // shadowOf(screen) records started activities; nextStartedActivity pops the most
            // recent one, and its component names the class that was started.
            assertEquals(IMUCalibrationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        }
    }
}
