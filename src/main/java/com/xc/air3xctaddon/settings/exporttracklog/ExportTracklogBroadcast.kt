/*
 * Sends an implicit UPDATE_EVENTS broadcast to any listening receivers, then logs it.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.content.Intent
import android.util.Log

suspend fun sendUpdateEventsBroadcast(context: Context) {
    val intent = Intent("com.xc.air3xctaddon.UPDATE_EVENTS")
    context.sendBroadcast(intent)
    Log.d("ExportTracklogConfig", "Sent UPDATE_EVENTS broadcast after deletion")
}
