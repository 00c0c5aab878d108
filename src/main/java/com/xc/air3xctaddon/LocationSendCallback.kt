/*
 * Sends only the received position for the configured event to Telegram, with no text message,
 * then logs it and signals completion to LocationFallbackHelper.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.database.EventConfig

class LocationSendCallback(
    val telegramBotHelper: TelegramBotHelper,
    val taskData: String,
    val config: EventConfig,
    val context: Context
) : CallbackContainer.BiValueCallback {
    override fun invoke(latitude: Any?, longitude: Any?): Any {
        val lat = latitude as Double
        val lon = longitude as Double
        // taskData fills the place that the other callbacks fill with chatId.
        telegramBotHelper.sendLocationMessage(taskData, lat, lon, config.event)
        Log.d(
            "ControlButtons",
            "Sent location message to Telegram: lat=$lat, lon=$lon, event=${config.event}"
        )
        LocationFallbackHelper.onLocationHandled(context)
        return Unit
    }
}
