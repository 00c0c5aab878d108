/*
 * Suspending wrapper that asks the view model to load the event list.
 */
package com.xc.air3xctaddon

class AddXCTrackEventScreenEffect(
    private val viewModel: MainViewModel,
)
{
    // LaunchedEffect
    suspend operator fun invoke() {
        viewModel.loadEvents()
    }
}
