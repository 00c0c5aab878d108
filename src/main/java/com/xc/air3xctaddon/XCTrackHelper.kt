/*
 * Looks up XCTrack's launcher intent by package name and starts it, or only logs a warning when no
 * launcher entry exists for that package.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import android.util.Log

/** Brings XCTrack back to the front after the app's own screens. */
object XCTrackHelper {
    fun restoreXCTrack(context: Context) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")
        if (launchIntent == null) {
            Log.w("LogMonitorService", "No launch intent found for XCTrack")
            return
        }
        // NEW_TASK lets a non-activity context start it, and CLEAR_TOP removes activities stacked
        // above an existing XCTrack activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(launchIntent)
        Log.d("LogMonitorService", "Restored XCTrack")
    }
}
