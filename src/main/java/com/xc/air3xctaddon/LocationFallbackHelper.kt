package com.xc.air3xctaddon

import android.content.Context
import android.util.Log

/**
 * End of a row's position request: the Telegram callbacks report here once the position (or the
 * message without it) has been handed to the Bot API.
 */
object LocationFallbackHelper {
    fun onLocationHandled(context: Context) {
        Log.d("ControlButtons", "Location request of ${context.packageName} handled")
    }
}
