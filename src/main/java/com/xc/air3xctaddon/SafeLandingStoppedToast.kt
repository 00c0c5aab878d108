/*
 * Shows a long toast saying that safe landing has stopped.
 */
package com.xc.air3xctaddon

import android.widget.Toast

suspend fun safeLandingStoppedToast(service: LogMonitorService) {
    Toast.makeText(
        service,
        R.string.toastSafeLandingStopped,
        Toast.LENGTH_LONG
    ).show()
}
