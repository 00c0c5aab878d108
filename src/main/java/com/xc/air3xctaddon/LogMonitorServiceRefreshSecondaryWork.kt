/*
 * Has the same body as the filter refresh: it calls updateDynamicBroadcastReceiver on the service.
 */
package com.xc.air3xctaddon

class LogMonitorServiceRefreshSecondaryWork (private val service: LogMonitorService){
     suspend operator fun invoke(): Unit {
      service.updateDynamicBroadcastReceiver()
    }
}
