package com.xc.air3xctaddon.instantlift

import android.util.Log
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that syncs enable_weak_lift DataStore changes back to the UI CheckBox.
 * Handles WeakLift state changes made outside the CheckBox and
 * auto-adjusts the climb threshold when WeakLift changes.
 *
 * @param activity The SoundConfigActivity instance.
 */
class WeakLiftFlowCollector(private val activity: SoundConfigActivity) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key counts as WeakLift off.
        val enableWeakLift = value[booleanPreferencesKey("enable_weak_lift")] ?: false
        // Act only on a real mismatch, so an emission that just echoes the CheckBox's own state
        // does nothing.
        if (activity.enableWeakLiftCheckBox.isChecked != enableWeakLift) {
            Log.d("SoundConfigActivity", "WeakLift changed from DataStore: $enableWeakLift")
            // Detach the listener so that setting isChecked does not trigger the CheckBox handler
            // and repeat these writes.
            activity.enableWeakLiftCheckBox.setOnCheckedChangeListener(null)
            activity.enableWeakLiftCheckBox.isChecked = enableWeakLift
            activity.soundPreferences.isWeakLiftEnabled = enableWeakLift
            // Auto-adjust climb threshold based on Vario + WeakLift state
            val newThreshold = if (activity.soundPreferences.isVarioSoundEnabled && enableWeakLift) 0.4f else 0.2f
            activity.soundPreferences.climbThreshold = newThreshold
            val progress = ((newThreshold - 0.1f) / 0.05f).toInt().coerceIn(0, 18)
            activity.climbThresholdSlider.progress = progress
            activity.climbThresholdDisplay.text = String.format("%.2f m/s", newThreshold)
            activity.updateWeakLiftRangeLabel()
            activity.updateSimulation()
            // Runs only after isChecked is updated, because the listener was cleared above.
            activity.setupWeakLiftCheckBox()
            Log.d("SoundConfigActivity", "Climb threshold auto-adjusted to $newThreshold m/s (Vario=${activity.soundPreferences.isVarioSoundEnabled}, WeakLift=$enableWeakLift)")
        }
    }
}
