/*
 * Stores settings that come back from another screen and pushes them live. In mode 0 it copies
 * each of the thirteen fields of a `ThresholdUpdateEvent` into preferences and hands the same
 * values to the view model. It then logs, reloads the preset state from preferences and shows a
 * toast. In any other mode it saves a sound config list and then refreshes the sound simulation.
 * The activity field is re-cast in each branch to the screen that branch expects.
 */
package com.xc.air3xctaddon.instantlift

import androidx.appcompat.app.AppCompatActivity
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.calibration.IMU.ThresholdUpdateEvent
import com.xc.air3xctaddon.instantlift.data.preferences.SoundConfig

/**
 * One callback serves two screens, and mode decides the casts. Mode 0 expects a
 * ThresholdUpdateEvent on a LiftDetectionConfigActivity; any other mode expects a
 * List<SoundConfig> on a SoundConfigActivity. Any mismatch throws ClassCastException.
 */
class ConfigUpdateCallback(
    private val activity: AppCompatActivity,
    private val mode: Int) : (Any) -> Unit {

    /**
     * Each field is stored first and then reused from the same local value in `applyThresholds`,
     * so the preferences and the view model get identical numbers.
     */
    override fun invoke(arg: Any) {
        when (mode) {
            0 -> {
                val event = arg as ThresholdUpdateEvent
                // This local shadows the constructor field, so `activity` below refers to the cast
                // config screen.
                val activity = activity as LiftDetectionConfigActivity
                val accThreshold = event.accThreshold
                activity.preferences.setWorldZAccThreshold(accThreshold)
                val decThreshold = event.decThreshold
                activity.preferences.setWorldZDecThreshold(decThreshold)
                val strongAccThreshold = event.strongAccThreshold
                activity.preferences.setWorldZStrongAccThreshold(strongAccThreshold)
                val accReads = event.accReadings
                activity.preferences.setValidAccRequirement(accReads)
                val decReads = event.decReadings
                activity.preferences.setValidDecRequirement(decReads)
                val strongAccReads = event.strongAccReadings
                activity.preferences.setValidStrongAccRequirement(strongAccReads)
                val antiFalseLift = event.antiFalseLift
                activity.preferences.setAntiFalseLiftDuration(antiFalseLift)
                val antiLiftBounce = event.antiLiftBounce
                activity.preferences.setAntiLiftBounceDuration(antiLiftBounce)
                val antiFalseDrop = event.antiFalseDrop
                activity.preferences.setAntiFalseDropDuration(antiFalseDrop)
                val antiDropBounce = event.antiDropBounce
                activity.preferences.setAntiDropBounceDuration(antiDropBounce)
                val minNegVertSpeed = event.minNegVertSpeed
                activity.preferences.setMinNegativeSecondVerticalSpeed(minNegVertSpeed)
                val minNegVertSpeedStrong = event.minNegVertSpeedStrongLift
                activity.preferences.setMinNegativeSecondVerticalSpeedStrongLift(minNegVertSpeedStrong)
                val maxPosVertSpeed = event.maxPosVertSpeed
                activity.preferences.setMaxPositiveSecondVerticalSpeed(maxPosVertSpeed)
                // The argument order matches `ConfigClickListener`'s preset call; swapping two
                // arguments of the same type would compile but apply the wrong settings.
                activity.viewModel.applyThresholds(
                    accThreshold,
                    decThreshold,
                    strongAccThreshold,
                    accReads,
                    decReads,
                    strongAccReads,
                    antiFalseLift,
                    antiLiftBounce,
                    antiFalseDrop,
                    antiDropBounce,
                    minNegVertSpeed,
                    minNegVertSpeedStrong,
                    maxPosVertSpeed
                )
                // Only the three threshold values are logged; the read counts, durations and
                // speeds are not.
                android.util.Log.d(
                    "LiftDetectionConfigActivity",
                    "Updated thresholds: acc=$accThreshold, dec=$decThreshold, strongAcc=$strongAccThreshold"
                )
                // This runs after all the setters, so the reload sees the new values rather than
                // the old preset.
                activity.loadPresetFromPreferences()
                android.widget.Toast.makeText(activity, activity.getString(R.string.toast_thresholds_updated), android.widget.Toast.LENGTH_SHORT).show()
            }
            else -> {

                // The cast is unchecked: a List whose elements are not `SoundConfig` passes here
                // and fails only when an element is used.
                @Suppress("UNCHECKED_CAST")
                val updatedConfigs = arg as List<SoundConfig>
                val activity = activity as SoundConfigActivity
                activity.soundPreferences.saveSoundConfigTable(updatedConfigs)
                // This runs only after the new table has been passed to `saveSoundConfigTable`.
                activity.updateSimulation()
                // The log message contains the list size, so an empty list logs 0 and is still
                // saved.
                android.util.Log.d(
                    "SoundConfigActivity",
                    activity.getString(R.string.log_sound_config_saved, updatedConfigs.size)
                )
            }
        }
    }
}
