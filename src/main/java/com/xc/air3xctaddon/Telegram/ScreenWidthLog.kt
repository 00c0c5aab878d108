/*
 * Writes the given screen width, in dp, to the debug log.
 */
package com.xc.air3xctaddon.Telegram

import android.util.Log

internal fun logScreenWidth(screenWidth: Int) {
    Log.d(
        "SendMessageAndPositionSafeLandingConfigDialog",
        "Screen width: $screenWidth dp"
    )
}
