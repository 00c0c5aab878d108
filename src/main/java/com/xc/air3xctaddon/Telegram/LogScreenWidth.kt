/*
 * Logs the given screen width in dp under a fixed tag, once per distinct width, because the effect
 * reruns only when the value changes.
 */
package com.xc.air3xctaddon.Telegram

import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun logScreenWidth(screenWidth: Int) {
    LaunchedEffect(screenWidth) {
        Log.d("SendTelegramMessageConfigDialog", "Screen width: $screenWidth dp")
    }
}
