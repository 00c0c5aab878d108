/*
 * Shows the same long toast text as LogMonitorServiceVarioToast, and the two classes have
 * identical bodies.
 */
package com.xc.air3xctaddon

import android.widget.Toast

class LogMonitorServiceVarioToastAlt  (private val service: LogMonitorService){
    suspend operator fun invoke(): Unit {
        Toast.makeText(service, "Instant Lift and Vario Sound must be enabled to start vario detection", Toast.LENGTH_LONG).show()
    }
}
