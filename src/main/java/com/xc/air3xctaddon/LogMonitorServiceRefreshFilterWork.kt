/*
 * Calls the service's updateDynamicBroadcastReceiver, taking no input and returning nothing.
 */
package com.xc.air3xctaddon

class LogMonitorServiceRefreshFilterWork (private val service: LogMonitorService){
     suspend operator fun invoke(): Unit {
      service.updateDynamicBroadcastReceiver()
    }
}
