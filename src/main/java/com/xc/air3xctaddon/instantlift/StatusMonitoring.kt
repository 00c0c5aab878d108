/*
 * Polls the view model every 500 ms while the calling coroutine is active and a service is bound.
 * Each pass refreshes detection status and app state, and refreshes system health only when the
 * last published detection status says running. Exceptions are logged and the loop carries on.
 */
package com.xc.air3xctaddon.instantlift

import android.util.Log
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun monitorStatus(viewModel: InstantMainViewModel) {
    while (currentCoroutineContext().isActive && viewModel.varioService != null) {
        try {
            viewModel.updateDetectionStatus()
            viewModel.updateAppState()
            
            // Update system health if detection is running
            if (viewModel.detectionState.value?.isRunning == true) {
                viewModel.updateSystemHealth()
            }
            
        } catch (e: Exception) {
            Log.e("MainViewModel", "Error in status monitoring", e)
        }
        
        delay(500) // Update every 500ms
    }
}
