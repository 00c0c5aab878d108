/*
 * Reacts to checkbox toggles on the sound and lift-detection settings screens, choosing its
 * behaviour from the actionType fixed at construction. Each branch casts the held activity to the
 * screen it expects and reads or writes that screen's public fields and its preferences object.
 * The vario and weak-lift branches share one rule: the climb threshold is 0.4 m/s only when both
 * flags are on, otherwise 0.2 m/s. That value is then written to preferences, the slider and the
 * label together, so they stay in step.
 */
package com.xc.air3xctaddon.instantlift

import android.util.Log
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.audio.VarioSoundType
import kotlinx.coroutines.launch

/**
 * Listener for CheckBox changes, selected by actionType:
 * - 0: zello_volume_change_enabled (SoundConfigActivity)
 * - 1: weak lift, auto-adjusts the climb threshold (SoundConfigActivity)
 * - 2: vario_sound_enabled, auto-adjusts the climb threshold and the dynamic frequency CheckBox (SoundConfigActivity)
 * - 3: lift_sound_enabled (SoundConfigActivity)
 * - 4: dynamic frequency (SoundConfigActivity)
 * - 5: simulated vertical speed (SoundConfigActivity)
 * - any other value: use_calibrated_values (LiftDetectionConfigActivity)
 *
 * @param activity The parent SoundConfigActivity or LiftDetectionConfigActivity.
 * @param actionType The CheckBox identifier.
 */
class SoundConfigCheckListener(
    private val activity: AppCompatActivity,
    private val actionType: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (actionType) {
            0 -> {
                // The cast throws ClassCastException if this listener is attached to a checkbox on
                // any other activity; every branch from 0 to 5 relies on the same cast.
                val soundConfigActivity = activity as SoundConfigActivity
                if (isChecked) {
                    // Enabling writes the flag and enables the slider inside coroutineScope.
                    // Disabling does both at once.
                    soundConfigActivity.coroutineScope.launch {
                        soundConfigActivity.soundPreferences.prefs.edit()
                            .putBoolean("zello_volume_change_enabled", true)
                            .apply()
                        soundConfigActivity.zelloVolumeSlider.isEnabled = true
                    }
                } else {
                    soundConfigActivity.soundPreferences.prefs.edit()
                        .putBoolean("zello_volume_change_enabled", false)
                        .apply()
                    soundConfigActivity.zelloVolumeSlider.isEnabled = false
                    // Disabling also puts the slider back to 50 and shows 50 in the label, so the
                    // screen reads that value while the control is off.
                    soundConfigActivity.zelloVolumeSlider.progress = 50
                    soundConfigActivity.zelloVolumeDisplay.text = soundConfigActivity.getString(R.string.zello_volume_format, 50)
                    Log.d("SoundConfigActivity", "Zello Volume change disabled")
                }
            }

            2 -> {
                val soundConfigActivity = activity as SoundConfigActivity
                soundConfigActivity.soundPreferences.prefs.edit()
                    .putBoolean("vario_sound_enabled", isChecked)
                    .apply()
                // Auto-adjust climb threshold based on Vario + WeakLift state
                val newThreshold = if (isChecked && soundConfigActivity.soundPreferences.isWeakLiftEnabled) 0.4f else 0.2f
                soundConfigActivity.soundPreferences.climbThreshold = newThreshold
                // The slider moves in 0.05 m/s steps starting at 0.1, so 0.4 maps to (0.3 / 0.05)
                // = 6 and 0.2 maps to 2. Clamping to 0–18 limits it to 0.10–1.00 m/s.
                val progress = ((newThreshold - 0.1f) / 0.05f).toInt().coerceIn(0, 18)
                soundConfigActivity.climbThresholdSlider.progress = progress
                soundConfigActivity.climbThresholdDisplay.text = String.format("%.2f m/s", newThreshold)
                soundConfigActivity.updateWeakLiftRangeLabel()
                Log.d("SoundConfigActivity", "Climb threshold auto-adjusted to $newThreshold m/s (Vario=$isChecked, WeakLift=${soundConfigActivity.soundPreferences.isWeakLiftEnabled})")
                if (isChecked) {
                    // On enable, the dynamic-frequency checkbox state is recomputed for the stored
                    // sound type, falling back to CLASSIC when none is set.
                    soundConfigActivity.updateDynamicFrequencyState(soundConfigActivity.soundPreferences.varioSoundType ?: VarioSoundType.CLASSIC)
                } else {
                    // Records the user's dynamic-frequency choice before it is forced off.
                    soundConfigActivity.savedDynamicFrequency = soundConfigActivity.dynamicFrequencyCheckBox.isChecked
                    soundConfigActivity.dynamicFrequencyCheckBox.isEnabled = false
                    // The checkbox is disabled on the line before it is unchecked. If it carries
                    // an actionType 4 listener, that branch's isEnabled guard then ignores this
                    // programmatic change, so the preference is written directly on the next line.
                    soundConfigActivity.dynamicFrequencyCheckBox.isChecked = false
                    soundConfigActivity.soundPreferences.isDynamicFrequencyEnabled = false
                    Log.d("SoundConfigActivity", "Dynamic Frequency disabled because Vario Sound is disabled")
                }
                soundConfigActivity.updateSimulation()
                Log.d("SoundConfigActivity", soundConfigActivity.getString(R.string.vario_sound_toggled, isChecked))
            }

            3 -> {
                val soundConfigActivity = activity as SoundConfigActivity
                soundConfigActivity.soundPreferences.prefs.edit()
                    .putBoolean("lift_sound_enabled", isChecked)
                    .apply()
                Log.d("SoundConfigActivity", soundConfigActivity.getString(R.string.lift_sound_toggled, isChecked))
            }

            4 -> {
                val soundConfigActivity = activity as SoundConfigActivity
                // Changes made while the checkbox is disabled are ignored, including the forced
                // uncheck done when vario sound is turned off.
                if (soundConfigActivity.dynamicFrequencyCheckBox.isEnabled) {
                    soundConfigActivity.soundPreferences.isDynamicFrequencyEnabled = isChecked
                    soundConfigActivity.savedDynamicFrequency = isChecked
                    soundConfigActivity.updateSimulation()
                    Log.d("SoundConfigActivity", soundConfigActivity.getString(R.string.dynamic_frequency_toggled, isChecked))
                }
            }

            1 -> {
                val soundConfigActivity = activity as SoundConfigActivity
                soundConfigActivity.soundPreferences.isWeakLiftEnabled = isChecked
                // Auto-adjust climb threshold based on Vario + WeakLift state
                val newThreshold = if (soundConfigActivity.soundPreferences.isVarioSoundEnabled && isChecked) 0.4f else 0.2f
                soundConfigActivity.soundPreferences.climbThreshold = newThreshold
                val progress = ((newThreshold - 0.1f) / 0.05f).toInt().coerceIn(0, 18)
                soundConfigActivity.climbThresholdSlider.progress = progress
                soundConfigActivity.climbThresholdDisplay.text = String.format("%.2f m/s", newThreshold)
                soundConfigActivity.updateWeakLiftRangeLabel()
                Log.d("SoundConfigActivity", "Climb threshold auto-adjusted to $newThreshold m/s (Vario=${soundConfigActivity.soundPreferences.isVarioSoundEnabled}, WeakLift=$isChecked)")
                soundConfigActivity.updateSimulation()
                Log.d("SoundConfigActivity", soundConfigActivity.getString(R.string.weak_lift_toggled, isChecked))
            }

            5 -> {
                val soundConfigActivity = activity as SoundConfigActivity
                // The vertical-speed slider can be used only while simulation is checked.
                soundConfigActivity.vSpeedSlider.isEnabled = isChecked
                soundConfigActivity.updateSimulation()
                Log.d("SoundConfigActivity", "Simulate vertical speed: $isChecked")
            }

            else -> {
                // Any actionType outside 0–5 assumes the host is LiftDetectionConfigActivity; only
                // the calibrated-values flag is stored and a short toast confirms the new state.
                val config = activity as LiftDetectionConfigActivity
                config.preferences.prefs.edit().putBoolean("use_calibrated_values", isChecked).apply()
                Toast.makeText(config, config.getString(if (isChecked) R.string.calibrated_input_enabled else R.string.calibrated_input_disabled), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
