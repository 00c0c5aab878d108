/*
 * Shows a short toast reading "Timeout Enabled" or "Timeout Disabled", chosen by the enabled flag
 * given at construction.
 */
package com.xc.air3xctaddon

import android.widget.Toast

class LogMonitorServiceTimeoutToast (
    private val service: LogMonitorService,
    private val enabled: Boolean
) {

    suspend operator fun invoke() {

        val message = if (enabled) "Timeout Enabled" else "Timeout Disabled"
        Toast.makeText(service, message, Toast.LENGTH_SHORT).show()
    }
}
