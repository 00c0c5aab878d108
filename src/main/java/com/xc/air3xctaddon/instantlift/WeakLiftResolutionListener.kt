/*
 * Shows the weak lift resolution as 10 cm plus 5 cm per step on every change and, for user moves
 * only, stores it as an int in soundPreferences.prefs.
 */
package com.xc.air3xctaddon.instantlift

import android.util.Log
import android.widget.SeekBar
import android.widget.TextView

/**
 * Listener for weak lift resolution seek bar.
 */
class WeakLiftResolutionListener(
    val display: TextView,
    val activity: SoundConfigActivity
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // value = 10 + progress * 5 cm
        val value = 10 + progress * 5
        display.text = "$value cm"
        
        if (fromUser) {
            val prefs = activity.soundPreferences.prefs
            // The stored value is clamped to 5 to 100: progress 20 shows 110 cm but stores 100.
            prefs.edit().putInt("weak_lift_resolution_cm", value.coerceIn(5, 100)).apply()
            Log.d("SoundConfigActivity", "Weak Lift Resolution updated to: ${value} cm")
        }
    }
    
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
