/*
 * Turns SeekBar moves on the sound and lift-detection settings screens into setting values. One
 * listener is built per bar with an index, and onProgressChanged switches on that index to pick
 * the scale, the key and the labels to refresh. Indices 0 to 9 treat the host as
 * SoundConfigActivity and write through its soundPreferences or its simulated vertical speed; any
 * other index treats it as LiftDetectionConfigActivity. Every branch acts only on user moves and
 * maps progress linearly, and most then pass the value with bounds and a key to
 * MessageBuilder.putFloatInRange, update a display TextView and log.
 */
package com.xc.air3xctaddon.instantlift

import android.util.Log
import android.widget.SeekBar
import androidx.compose.ui.semantics.MessageBuilder

/**
 * activity is typed Any and cast inside each branch, so the index must match the host: an index
 * from 0 to 9 with anything but SoundConfigActivity, or any other index with anything but
 * LiftDetectionConfigActivity, makes that cast throw ClassCastException on the first user move.
 */
class SettingsSeekBarListener(
    val activity: Any, 
    val settingIndex: Int
) : SeekBar.OnSeekBarChangeListener {


    /**
     * Progress set in code still arrives here with fromUser false, and every branch ignores it, so
     * moving a bar programmatically never writes a setting back or reruns the simulation.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (settingIndex) {
            0 -> { // Following Averaging Interval
                if (fromUser) {
                    val activity = activity as SoundConfigActivity
                    // Map 0-9 progress to 0.1-1.0 seconds
                    val interval = 0.1f + (progress * 0.1f)
                    // Progress 4 gives 0.1 + 0.4 = 0.5 s; the bounds passed, 0.1 and 1.0, are the
                    // ends of the 0 to 9 mapping.
                    MessageBuilder.putFloatInRange(
                        interval,
                        0.1f,
                        1.0f,
                        activity.soundPreferences.prefs.edit(),
                        "following_averaging_interval"
                    )
                    activity.followingAveragingIntervalDisplay.text =
                        activity.getString(R.string.averaging_interval_label, interval)
                    Log.d(TAG, activity.getString(R.string.debug_following_averaging_interval_set, interval))
                }
            }

            1 -> { // Initial Averaging Interval
                if (fromUser) {
                    val activity = activity as SoundConfigActivity
                    // Map 0-9 progress to 0.1-1.0 seconds
                    val interval = 0.1f + (progress * 0.1f)
                    // Same mapping and bounds as case 0 but with its own key and display, so the
                    // two intervals are kept apart.
                    MessageBuilder.putFloatInRange(
                        interval,
                        0.1f,
                        1.0f,
                        activity.soundPreferences.prefs.edit(),
                        "initial_averaging_interval"
                    )
                    activity.initialAveragingIntervalDisplay.text =
                        activity.getString(R.string.averaging_interval_label, interval)
                    Log.d(TAG, activity.getString(R.string.debug_initial_averaging_interval_set, interval))
                }
            }

            2 -> { // V.Speed Slider
                if (fromUser) {
                    val activityRef = activity as SoundConfigActivity
                    // Progress 0 gives -7.0 m/s and progress 70 gives 0.0; this value only goes to
                    // simulatedVSpeed and the label, and is never written to preferences.
                    val newVSpeed = progress / 10.0f - 7.0f
                    activityRef.simulatedVSpeed = newVSpeed
                    activityRef.vSpeedDisplay.text =
                        activityRef.getString(R.string.vspeed_label, newVSpeed)
                    activityRef.updateSimulation()
                    Log.d(TAG, activityRef.getString(R.string.debug_vspeed_changed, activityRef.simulatedVSpeed))
                }
            }

            3 -> { // Climb Threshold Slider
                if (fromUser) {
                    val activityRef = activity as SoundConfigActivity
                    // Steps of 0.05 m/s from 0.1, so progress 2 gives 0.2; this branch goes
                    // through setClimbThreshold rather than MessageBuilder.
                    val threshold = 0.1f + (progress * 0.05f)
                    activityRef.soundPreferences.setClimbThreshold(threshold)
                    activityRef.climbThresholdDisplay.text =
                        String.format("%.2f m/s", threshold)
                    // The weak lift range label and the simulation are refreshed only after
                    // setClimbThreshold has been given the new value.
                    activityRef.updateWeakLiftRangeLabel()
                    activityRef.updateSimulation()
                    Log.d(TAG, activityRef.getString(R.string.debug_climb_threshold_changed, threshold))
                }
            }

            4 -> { // Sink Threshold Slider
                if (fromUser) {
                    val activityRef = activity as SoundConfigActivity
                    // Sink grows more negative with progress: progress 9 gives -1.0 m/s, and
                    // progress 0 to 49 spans the bounds passed, -0.1 down to -5.0.
                    val threshold = -0.1f - (progress * 0.1f)
                    MessageBuilder.putFloatInRange(
                        threshold,
                        -5.0f,
                        -0.1f,
                        activityRef.soundPreferences.prefs.edit(),
                        "sink_threshold"
                    )
                    activityRef.sinkThresholdDisplay.text =
                        String.format("%.2f m/s", threshold)
                    activityRef.updateSimulation()
                    Log.d(TAG, activityRef.getString(R.string.debug_sink_threshold_changed, threshold))
                }
            }

            5 -> { // Volume Slider
                if (fromUser) {
                    val activityRef = activity as SoundConfigActivity
                    // Progress 100 gives 0.95, not 1.0, while the label shows the raw progress,
                    // 100.
                    val volumeValue = (progress / 100.0f) * 0.95f // 0-0.95
                    // After this, a null varioService or audio manager makes the chain skip the
                    // live setVolume call, leaving only the stored value changed.
                    MessageBuilder.putFloatInRange(
                        volumeValue,
                        0.0f,
                        1.0f,
                        activityRef.soundPreferences.prefs.edit(),
                        "volume"
                    )

                    // Update the volume in real-time through the service if available
                    activityRef.varioService?.getAudioManager()?.setVolume(volumeValue)

                    activityRef.volumeDisplay.text =
                        activityRef.getString(R.string.volume_label, progress)
                    Log.d(TAG, activityRef.getString(R.string.debug_volume_adjusted, volumeValue, progress))
                }
            }

            6 -> { // Weak Lift Averaging Interval Slider
                if (fromUser) {
                    val activityRef = activity as SoundConfigActivity
                    // Progress 36 gives 0.2 + 1.8 = 2.0 s, the upper bound passed.
                    val interval = 0.2f + (progress * 0.05f) // Range 0.2-2.0 seconds
                    MessageBuilder.putFloatInRange(
                        interval,
                        0.2f,
                        2.0f,
                        activityRef.soundPreferences.prefs.edit(),
                        "weak_lift_averaging_interval"
                    )
                    activityRef.weakLiftAveragingIntervalDisplay.text =
                        activityRef.getString(R.string.averaging_interval_label, interval)
                    activityRef.updateSimulation()
                    Log.d(TAG, activityRef.getString(R.string.debug_weak_lift_averaging_changed, interval))
                }
            }

            7 -> { // Weak Lift Low Threshold Slider
                if (fromUser) {
                    val activityRef = activity as SoundConfigActivity
                    // Progress 5 gives -0.5 m/s and progress 10 reaches 0.0, the upper bound
                    // passed.
                    val threshold = -1.0f + (progress * 0.1f) // Range -1.0 to 0.0 m/s
                    MessageBuilder.putFloatInRange(
                        threshold,
                        -1.0f,
                        0.0f,
                        activityRef.soundPreferences.prefs.edit(),
                        "weak_lift_low_threshold"
                    )
                    activityRef.weakLiftLowThresholdDisplay.text =
                        String.format("%.1f m/s", threshold)
                    activityRef.updateSimulation() // Update simulation to reflect the change
                    Log.d(TAG, "Weak Lift Low Threshold set to $threshold m/s")
                }
            }

            8 -> { // Weak Lift Volume Slider
                if (fromUser) {
                    val activityRef = activity as SoundConfigActivity
                    // Map 0-100 progress to 0.0-0.95 volume range
                    val weakLiftVolumeValue = (progress / 100.0f) * 0.95f
                    // Same 0.95 scale as the main volume, so progress 50 stores 0.475 while the
                    // label shows 50; no live audio manager update is made here.
                    MessageBuilder.putFloatInRange(
                        weakLiftVolumeValue,
                        0.0f,
                        1.0f,
                        activityRef.soundPreferences.prefs.edit(),
                        "weak_lift_volume"
                    )
                    activityRef.weakLiftVolumeDisplay.text =
                        activityRef.getString(R.string.volume_label, progress)
                    Log.d(
                        TAG,
                        "Weak Lift Volume set to $weakLiftVolumeValue ($progress%)"
                    )
                }
            }

        9 -> { // Zello Volume Slider
                if (fromUser) {
                    val activityRef = activity as SoundConfigActivity
                    // With the checkbox unchecked nothing is stored and the label keeps its old
                    // text, although the bar itself has already moved.
                    if (activityRef.enableZelloVolumeChangeCheckBox.isChecked) {
                        // Map 0-100 progress to 0.0-1.0 volume range
                        val zelloVolumeValue = progress.toFloat() / 100.0f
                        // Unlike the other volumes there is no 0.95 scale: progress 40 stores 0.4.
                        MessageBuilder.putFloatInRange(
                            zelloVolumeValue,
                            0.0f,
                            1.0f,
                            activityRef.soundPreferences.prefs.edit(),
                            "zello_volume"
                        )
                        activityRef.zelloVolumeDisplay.text =
                            activityRef.getString(R.string.volume_label, progress)
                        Log.d(
                            TAG,
                            "Zello Volume set to $zelloVolumeValue ($progress%)"
                        )
                    }
                    // If checkbox is not checked, this change is not allowed.
                }
            }

            else -> { // 10 = Sensitivity (or any other remaining)
                if (fromUser) {
                    val activityRef = activity as LiftDetectionConfigActivity
                    // Any index outside 0 to 9 lands here; levels start at 1, so progress 0 sets
                    // sensitivity level 1 before updateSensitivityLabels is called.
                    activityRef.sensitivityLevel = progress + 1
                    activityRef.updateSensitivityLabels()
                }
            }
        }
    }

    /**
     * Touch start and stop do nothing; all work happens per progress change, so each intermediate
     * position during a drag is written.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    companion object {
        private const val TAG = "SoundConfigActivity"
    }

}
