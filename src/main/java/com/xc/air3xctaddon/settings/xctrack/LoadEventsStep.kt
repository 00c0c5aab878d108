package com.xc.air3xctaddon.settings.xctrack

import com.xc.air3xctaddon.MainViewModel

/**
 * Lambda function run by AddXCTrackEventScreen to load the events.
 *
 * @param model The MainViewModel instance for data operations.
 */
internal class LoadEventsStep(private val model: MainViewModel) {
    /**
     * Suspends until the view model has loaded the events, so it must run in a coroutine.
     */
    suspend operator fun invoke() {
        model.loadEvents()
    }
}
