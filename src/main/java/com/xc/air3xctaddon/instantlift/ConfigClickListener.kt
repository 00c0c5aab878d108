package com.xc.air3xctaddon.instantlift

import android.view.View
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationActivity
import com.xc.air3xctaddon.instantlift.data.preferences.LiftLevelTable

/**
 * Mode 0 applies the preset row for the current sensitivity level. Any other mode opens IMU
 * calibration.
 */
class ConfigClickListener(
    private val activity: LiftDetectionConfigActivity,
    private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {

                // sensitivityLevel is 1-based, so level 1 reads index 0. A level outside the
                // table's size throws an index error before anything is stored.
                val index = activity.sensitivityLevel - 1
                val pos = LiftLevelTable.volumeHigh[index]
                // The stored value is clamped to 0.005..1.0, so 1.5 is saved as 1.0. The next
                // factor is clamped to 0.01..0.1, so 0.002 is saved as 0.01.
                activity.preferences.prefs.edit().putFloat("first_smoothing_factor", pos.coerceIn(0.005f, 1.0f)).apply()
                val pos2 = LiftLevelTable.volumeLow[index]
                activity.preferences.prefs.edit().putFloat("second_smoothing_factor", pos2.coerceIn(0.01f, 0.1f)).apply()
                activity.preferences.setWorldZAccThreshold(LiftLevelTable.multiplierSteps[index])
                activity.preferences.setWorldZDecThreshold(LiftLevelTable.offsetSteps[index])
                activity.preferences.setValidAccRequirement(LiftLevelTable.levelCountsA[index])
                activity.preferences.setValidDecRequirement(LiftLevelTable.levelCountsB[index])
                activity.preferences.setWorldZStrongAccThreshold(LiftLevelTable.gainSteps[index])
                activity.preferences.setValidStrongAccRequirement(LiftLevelTable.pulseCounts[index])
                activity.preferences.setAntiFalseLiftDuration(LiftLevelTable.durationsA[index])
                activity.preferences.setAntiLiftBounceDuration(LiftLevelTable.durationsB[index])
                activity.preferences.setAntiFalseDropDuration(LiftLevelTable.delaysA[index])
                activity.preferences.setAntiDropBounceDuration(LiftLevelTable.delaysB[index])
                activity.preferences.setMinNegativeSecondVerticalSpeed(LiftLevelTable.balanceHigh[index])
                activity.preferences.setMinNegativeSecondVerticalSpeedStrongLift(LiftLevelTable.balanceLow[index])
                activity.preferences.setMaxPositiveSecondVerticalSpeed(LiftLevelTable.ratioSteps[index])
                // The same table entries as stored above are passed on, so the preferences and the
                // live detector get identical values.
                activity.viewModel.applyThresholds(
                    LiftLevelTable.multiplierSteps[index],
                    LiftLevelTable.offsetSteps[index],
                    LiftLevelTable.gainSteps[index],
                    LiftLevelTable.levelCountsA[index],
                    LiftLevelTable.levelCountsB[index],
                    LiftLevelTable.pulseCounts[index],
                    LiftLevelTable.durationsA[index],
                    LiftLevelTable.durationsB[index],
                    LiftLevelTable.delaysA[index],
                    LiftLevelTable.delaysB[index],
                    LiftLevelTable.balanceHigh[index],
                    LiftLevelTable.balanceLow[index],
                    LiftLevelTable.ratioSteps[index]
                )
                // The customized flag is cleared before the labels refresh, so they show the
                // preset level.
                activity.isCustomized = false
                activity.updateSensitivityLabels()
                android.widget.Toast.makeText(activity, activity.getString(R.string.toast_applied_preset, activity.sensitivityLevel), android.widget.Toast.LENGTH_SHORT).show()
                android.util.Log.d(
                    "LiftDetectionConfigActivity",
                    "Applied sensitivity preset: Position ${activity.sensitivityLevel}"
                )
            }
            else -> {

                val intent = android.content.Intent(activity, IMUCalibrationActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
