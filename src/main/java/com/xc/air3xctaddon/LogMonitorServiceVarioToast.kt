/*
 * Shows a long toast telling the user that Instant Lift and Vario Sound must be enabled.
 */
package com.xc.air3xctaddon

import android.widget.Toast

class LogMonitorServiceVarioToast (private val service: LogMonitorService){
     suspend operator fun invoke(): Unit {
        Toast.makeText(service, "Instant Lift and Vario Sound must be enabled to start vario detection", Toast.LENGTH_LONG).show()
    }
}
