/*
 * Receives a latitude and longitude through the two-value callback, sends that position for the
 * configured event to one Telegram chat, then sends the message text, and tells
 * LocationFallbackHelper that location handling is done. The kind value picks one of three
 * branches that make the same two sends and the same completion call, and differ only in the
 * wording of the debug log.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.database.EventConfig

class LocationAndMessageCallback(
    val telegramBotHelper: TelegramBotHelper,
    val chatId: String,
    val config: EventConfig,
    val message: String,
    val context: Context,
    // Selects which caller's variant of the callback runs
    val kind: Int
) : CallbackContainer.BiValueCallback {
    /**
     * Both arguments are cast to Double, so a null or non-Double value throws before anything is
     * sent.
     */
    override fun invoke(latitude: Any?, longitude: Any?): Any {
        when (kind) {
            0 -> {
                val lat = latitude as Double
                val lon = longitude as Double
                // The position goes out before the text, and both use the same chatId.
                telegramBotHelper.sendLocationMessage(chatId, lat, lon, config.event)
                telegramBotHelper.sendMessage(chatId, message)
                Log.d(
                    "ControlButtons",
                    "Sent Telegram position and message: chatId=$chatId, " +
                        "message=$message, lat=$lat, lon=$lon"
                )
                // Runs only after both send calls have returned.
                LocationFallbackHelper.onLocationHandled(context)
            }

            // Same steps as kind 0; only the log line is shorter.
            1 -> {
                val lat = latitude as Double
                val lon = longitude as Double
                telegramBotHelper.sendLocationMessage(chatId, lat, lon, config.event)
                telegramBotHelper.sendMessage(chatId, message)
                Log.d(
                    "ControlButtons",
                    "Sent message and position: lat=$lat, lon=$lon"
                )
                LocationFallbackHelper.onLocationHandled(context)
            }

            else -> {
                val lat = latitude as Double
                val lon = longitude as Double
                telegramBotHelper.sendLocationMessage(chatId, lat, lon, config.event)
                telegramBotHelper.sendMessage(chatId, message)
                Log.d(
                    "ControlButtons",
                    "Sent Telegram position and message: chatId=$chatId," +
                        " message=$message, lat=$lat, lon=$lon"
                )
                LocationFallbackHelper.onLocationHandled(context)
            }
        }
        // Returns Unit because the callback interface declares a return type of Any.
        return Unit
    }
}
