/*
 * Applies a lift-detection sensitivity preset, or opens IMU calibration, when a view on the
 * lift-detection config screen is clicked; `mode` picks which. For a preset it reads the row at
 * `sensitivityLevel - 1` from each `LiftLevelTable` array and stores every value in the activity's
 * preferences. It then passes the same thirteen threshold values to the view model, so the stored
 * and live settings agree. Last, it clears the customized flag, refreshes the labels and shows a
 * toast.
 */
package com.xc.air3xctaddon.instantlift

import android.view.View
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationActivity
import com.xc.air3xctaddon.instantlift.data.preferences.LiftLevelTable

class ConfigClickListener(
    private val activity: LiftDetectionConfigActivity,
    private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {

                // `sensitivityLevel` is 1-based, so position 3 reads index 2 of every table. A
                // level of 0, or one past the table length, throws an out-of-range index exception
                // before anything is written.
                val index = activity.sensitivityLevel - 1
                val firstSmoothing = LiftLevelTable.firstSmoothingFactors[index]
                // The table value is clamped before it is stored, so 0.001 is saved as 0.005. Both
                // smoothing factors are written straight into the raw prefs with `apply()`, and
                // neither is passed to `applyThresholds` below.
                activity.preferences.prefs.edit().putFloat("first_smoothing_factor", firstSmoothing.coerceIn(0.005f, 1.0f)).apply()
                val secondSmoothing = LiftLevelTable.secondSmoothingFactors[index]
                // This clamp is narrower than the first one: 0.2 is stored as 0.1 and 0.001 as
                // 0.01.
                activity.preferences.prefs.edit().putFloat("second_smoothing_factor", secondSmoothing.coerceIn(0.01f, 0.1f)).apply()
                activity.preferences.setWorldZAccThreshold(LiftLevelTable.worldZAccThresholds[index])
                activity.preferences.setWorldZDecThreshold(LiftLevelTable.worldZDecThresholds[index])
                activity.preferences.setValidAccRequirement(LiftLevelTable.validAccRequirements[index])
                activity.preferences.setValidDecRequirement(LiftLevelTable.validDecRequirements[index])
                activity.preferences.setWorldZStrongAccThreshold(LiftLevelTable.worldZStrongAccThresholds[index])
                activity.preferences.setValidStrongAccRequirement(LiftLevelTable.validStrongAccRequirements[index])
                activity.preferences.setAntiFalseLiftDuration(LiftLevelTable.antiFalseLiftDurations[index])
                activity.preferences.setAntiLiftBounceDuration(LiftLevelTable.antiLiftBounceDurations[index])
                activity.preferences.setAntiFalseDropDuration(LiftLevelTable.antiFalseDropDurations[index])
                activity.preferences.setAntiDropBounceDuration(LiftLevelTable.antiDropBounceDurations[index])
                activity.preferences.setMinNegativeSecondVerticalSpeed(LiftLevelTable.minNegativeSecondVerticalSpeeds[index])
                activity.preferences.setMinNegativeSecondVerticalSpeedStrongLift(LiftLevelTable.minNegativeSecondVerticalSpeedsStrongLift[index])
                activity.preferences.setMaxPositiveSecondVerticalSpeed(LiftLevelTable.maxPositiveSecondVerticalSpeeds[index])
                // The arguments are positional and must follow the order of `applyThresholds`'
                // parameters. `ConfigUpdateCallback` passes them in the same order.
                activity.viewModel.applyThresholds(
                    LiftLevelTable.worldZAccThresholds[index],
                    LiftLevelTable.worldZDecThresholds[index],
                    LiftLevelTable.worldZStrongAccThresholds[index],
                    LiftLevelTable.validAccRequirements[index],
                    LiftLevelTable.validDecRequirements[index],
                    LiftLevelTable.validStrongAccRequirements[index],
                    LiftLevelTable.antiFalseLiftDurations[index],
                    LiftLevelTable.antiLiftBounceDurations[index],
                    LiftLevelTable.antiFalseDropDurations[index],
                    LiftLevelTable.antiDropBounceDurations[index],
                    LiftLevelTable.minNegativeSecondVerticalSpeeds[index],
                    LiftLevelTable.minNegativeSecondVerticalSpeedsStrongLift[index],
                    LiftLevelTable.maxPositiveSecondVerticalSpeeds[index]
                )
                // The flag is cleared before `updateSensitivityLabels` runs, so the labels show
                // the preset rather than a customized state.
                activity.isCustomized = false
                activity.updateSensitivityLabels()
                // The toast shows the 1-based level the user picked, not the array index.
                android.widget.Toast.makeText(activity, activity.getString(R.string.toast_applied_preset, activity.sensitivityLevel), android.widget.Toast.LENGTH_SHORT).show()
                android.util.Log.d(
                    "LiftDetectionConfigActivity",
                    "Applied sensitivity preset: Position ${activity.sensitivityLevel}"
                )
            }
            else -> {

                // Every mode other than 0 lands here and opens the calibration screen.
                val intent = android.content.Intent(activity, IMUCalibrationActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
