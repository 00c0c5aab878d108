/*
 * Shows a long toast saying the task is obsolete and must be recreated.
 */
package com.xc.air3xctaddon

import android.widget.Toast

suspend fun taskObsoleteToast(service: LogMonitorService) {
    Toast.makeText(
        service,
        "Task obsolete - Please recreate using Safe Landing Reporting",
        Toast.LENGTH_LONG
    ).show()
}
