/*
 * Writes the given screen width, in dp, to the Android debug log.
 */
package com.xc.air3xctaddon.settings

import android.util.Log

private fun logScreenWidth(screenWidth: Int) {
    Log.d("SelectTelegramConfigDialog", "Screen width: $screenWidth dp")
}
