/*
 * Shows a short toast saying whether WeakLift is enabled or disabled.
 */
package com.xc.air3xctaddon

import android.widget.Toast

suspend fun weakLiftToast(service: LogMonitorService, enabled: Boolean) {
    Toast.makeText(
        service,
        if (enabled) "WeakLift Enabled" else "WeakLift Disabled",
        Toast.LENGTH_SHORT
    ).show()
}
