package com.xc.air3xctaddon

import android.provider.Settings
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.delay

/**
 * Re-checks the overlay permission after a short delay, warns if it is missing,
 * then continues the permission flow.
 */
internal suspend fun checkSystemAlertWindow(activity: MainActivity) {
    delay(1500)
    val canDraw = Settings.canDrawOverlays(activity)
    Log.d("MainActivity", "SYSTEM_ALERT_WINDOW check: canDrawOverlays=$canDraw")
    if (!canDraw) {
        Toast.makeText(activity, activity.getString(R.string.sys_alert_denied), Toast.LENGTH_LONG).show()
    }
    // Runs whether or not overlays are allowed, so a denial only shows the warning and never stops
    // the remaining permission checks.
    activity.continuePermissionChecks()
}
