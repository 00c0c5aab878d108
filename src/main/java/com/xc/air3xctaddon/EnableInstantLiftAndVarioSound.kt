/*
 * Turns on the instant lift and vario sound option by saving the setting, starting its setup on
 * the IO dispatcher and setting the UI flag on the main dispatcher, then always calls
 * continueAfterInstantLiftSetup.
 */
package com.xc.air3xctaddon

import android.util.Log
import android.widget.Toast
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun MainActivity.enableInstantLiftAndVarioSound() {
    try {
        // Enable the setting
        SettingsRepository.setInstantLiftAndVarioSoundEnabled(true)
        
        // Continue the setup in background
        activityScope.launch(Dispatchers.IO) {
            // This job is not awaited, so the function can return before the setup finishes.
            enableInstantLiftAndVarioSoundSetup()
        }
        
        // Update the UI state on the main thread
        activityScope.launch(Dispatchers.Main) {
            isInstantLiftAndVarioSoundEnabled.value = true
        }
    } catch (e: Exception) {
        Log.e("MainActivity", "Failed to enable Instant Lift and Vario Sound", e)
        Toast.makeText(
            this@enableInstantLiftAndVarioSound,
            getString(R.string.failed_to_start_service),
            Toast.LENGTH_LONG,
        ).show()
    }
    // This call sits outside the try, so it also runs after a failure, and it may run before
    // either launched job completes.
    continueAfterInstantLiftSetup()
}
