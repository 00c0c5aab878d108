/*
 * Reacts to a sound type spinner choice by storing the type, refreshing the description and
 * dynamic frequency state, and passing the type to a running audio manager under its lock. It then
 * replaces the sound config table with defaults and reloads the adapter from it.
 */
package com.xc.air3xctaddon.instantlift

import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.xc.air3xctaddon.instantlift.audio.VarioSoundType

/**
 * Listener for sound type spinner selection.
 */
class SoundTypeSelectedListener(
    val soundTypes: Array<VarioSoundType>,
    val activity: SoundConfigActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes soundTypes directly, so the array must follow the spinner adapter's
        // order.
        val selectedType = soundTypes[position]
        // A Spinner also reports a selection when first laid out or set in code; when the chosen
        // type already matches the stored one nothing runs, so the config table is not reset.
        if (activity.soundPreferences.getVarioSoundType() != selectedType) {
            activity.soundPreferences.setVarioSoundType(selectedType)
            activity.soundTypeDescription.text = activity.getString(selectedType.summaryResId)
            activity.updateDynamicFrequencyState(selectedType)

            // Update the audio manager if available
            activity.varioService?.getAudioManager()?.let { audioManager ->
                synchronized(audioManager.lock) {
                    audioManager.soundPreferences.setVarioSoundType(selectedType)
                    Log.d("VarioAudioManager", "Sound type set to: ${selectedType.getDisplayName(activity)}")
                }
            }
            
            // Load the default configuration table for the newly selected sound type
            activity.soundPreferences.resetToDefaultConfig()
            
            // Update the SoundConfigAdapter to reflect the new configuration
            activity.soundConfigAdapter.setConfigs(activity.soundPreferences.getSoundConfigTable())
            
            Log.d(
                "SoundConfigActivity",
                "Sound type changed to ${selectedType.getDisplayName(activity)}, loaded default config table with ${activity.soundPreferences.getSoundConfigTable().size} entries"
            )
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No action needed
    }
}
