/*
 * Handles a failed location lookup by logging the error text, sending the message to the chat
 * without any position, and then signalling completion to LocationFallbackHelper. The kind value
 * picks one of three branches whose actions match; only the log wording differs.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.Telegram.TelegramBotHelper

class LocationErrorCallback(
    val telegramBotHelper: TelegramBotHelper,
    val chatId: String,
    val message: String,
    val context: Context,
    // Selects which caller's variant of the callback runs
    val kind: Int
) : CallbackContainer.ValueCallback {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                // The callback value is cast to String, so a null or non-String value throws
                // before the message is sent.
                val error = value as String
                Log.e(
                    "ControlButtons",
                    "Error getting location for Telegram message: $error"
                )
                // The text is still sent, so the chat gets the message even though no position is
                // attached.
                telegramBotHelper.sendMessage(chatId, message)
                LocationFallbackHelper.onLocationHandled(context)
            }

            1 -> {
                val error = value as String
                Log.e("ControlButtons", "Error getting location: $error")
                telegramBotHelper.sendMessage(chatId, message)
                LocationFallbackHelper.onLocationHandled(context)
            }

            else -> {
                val error = value as String
                Log.e("ControlButtons", "Error getting location for Telegram message: $error")
                telegramBotHelper.sendMessage(chatId, message)
                LocationFallbackHelper.onLocationHandled(context)
            }
        }
        return Unit
    }
}
