/*
 * Handles button clicks on the sound settings screen, choosing the action from the integer given
 * at construction. It works directly on the activity's public views, adapter, preferences and
 * optional vario service. Actions cover a test sound, showing or hiding the configuration table,
 * resetting that table, and launching a system file picker whose result the activity receives.
 */
package com.xc.air3xctaddon.instantlift

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.instantlift.audio.VarioSoundType

/**
 * Listener for button clicks in the SoundConfigActivity.
 * 0 shows the current sound type and triggers the vario service's audio manager,
 * 1 toggles the table visibility, 2 resets the table, any other value opens a file picker.
 *
 * @param activity The parent SoundConfigActivity.
 * @param action The action identifier (0, 1, 2 or any other value).
 */
class SoundConfigClickListener(private val activity: SoundConfigActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val currentSoundType = activity.soundPreferences.varioSoundType ?: VarioSoundType.CLASSIC
                Toast.makeText(activity, activity.getString(R.string.sound_config_add_config_toast, currentSoundType.getDisplayName(activity)), Toast.LENGTH_SHORT).show()
                // If varioService is null, no sound plays, but the toast and log still run.
                activity.varioService?.getAudioManager()
                    ?.playTestSound()
                Log.d("SoundConfigActivity", activity.getString(R.string.log_sound_config_test_played, currentSoundType.getDisplayName(activity)))
            }

            1 -> {
                // Only GONE counts as hidden, so a table that is INVISIBLE is treated as shown and
                // becomes GONE.
                if (activity.soundConfigRecyclerView.visibility == View.GONE) {
                    activity.soundConfigRecyclerView.visibility = View.VISIBLE
                    activity.toggleTableButton.text = activity.getString(R.string.hide_configurations)
                    Log.d("SoundConfigActivity", "Sound config table shown")
                } else {
                    activity.soundConfigRecyclerView.visibility = View.GONE
                    activity.toggleTableButton.text = activity.getString(R.string.show_configurations)
                    Log.d("SoundConfigActivity", "Sound config table hidden")
                }
            }

            2 -> {
                activity.soundPreferences.resetToDefaultConfig()
                // After the reset, the adapter is reloaded from preferences so the visible table
                // matches the stored defaults before the simulation is refreshed.
                activity.soundConfigAdapter.setConfigs(activity.soundPreferences.getSoundConfigTable())
                activity.updateSimulation()
                Toast.makeText(activity, activity.getString(R.string.sound_config_reset_toast), Toast.LENGTH_SHORT).show()
                Log.d("SoundConfigActivity", "Reset sound config table to default for ${activity.soundPreferences.varioSoundType?.getDisplayName(activity)}")
            }
            
            else -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "*/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                // The activity's result handler must match request code 1001 to receive the chosen
                // file.
                activity.startActivityForResult(intent, 1001)
                Log.d("SoundConfigActivity", activity.getString(R.string.log_sound_config_select_pack_started))
            }
        }
    }
}
