/*
 * Reads only the first emission of the stored events, passes that list to the service's
 * applyEvents, then logs how many events it held.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.AppDatabase
import kotlinx.coroutines.flow.first

class LogMonitorServiceEventsReloader(private val service: LogMonitorService) {

    suspend operator fun invoke() {
        val events = AppDatabase.getDatabase(service.applicationContext).eventDao().observeEvents().first()
        service.applyEvents(events)
        service.log("IntentFilter updated with ${events.size} events from database")
    }
}
