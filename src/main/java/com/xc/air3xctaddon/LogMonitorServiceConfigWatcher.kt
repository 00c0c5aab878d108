package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.AppDatabase

/**
 * Collects the stored events from the database and hands every emission to the service's collector.
 */
class LogMonitorServiceConfigWatcher (private val service: LogMonitorService){
     suspend operator fun invoke(): Unit {
        val dao = AppDatabase.getDatabase(service.applicationContext).eventDao()
        // Suspends until the flow completes or the calling coroutine is cancelled; every emission
        // reaches the collector.
        dao.observeEvents().collect(ConfigFlowCollector(service, 2))

    }
}
