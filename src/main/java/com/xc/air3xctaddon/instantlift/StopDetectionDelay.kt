/*
 * Waits 100 ms, then refreshes the view model's detection status and app state.
 */
package com.xc.air3xctaddon.instantlift

import kotlinx.coroutines.delay

internal suspend fun stopDetectionDelay(viewModel: InstantMainViewModel) {
    delay(100)
    viewModel.updateDetectionStatus()
    viewModel.updateAppState()
}
