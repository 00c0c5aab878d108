package com.xc.air3xctaddon.settings.telegram

import android.util.Log

/**
 * Uses the same log tag as the save log, so both appear under one filter.
 */
private fun logScreenWidth(w: Int) {
    Log.d("SendMessageAndPositionConfigDialog", "Screen width: $w dp")
}
