/*
 * Writes the given screen width to the debug log under the send-message dialog's tag.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log

/**
 * 打印当前屏幕宽度（dp）。
 *
 * @param screenWidth 当前屏幕的宽度，以dp为单位。
 */
fun logScreenWidth(screenWidth: Int) {
    Log.d("SendTelegramMessageConfigDialog", "Screen width: $screenWidth dp")
}
