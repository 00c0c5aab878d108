package com.xc.air3xctaddon.Telegram

import android.util.Log

/**
 * Logs the screen width in dp.
 */
suspend fun logScreenWidth(screenWidth: Int) {
    // Shares the config dialog's log tag; the value is logged exactly as passed.
    Log.d("SendTelegramPositionConfigDialog", "Screen width: $screenWidth dp")
}
