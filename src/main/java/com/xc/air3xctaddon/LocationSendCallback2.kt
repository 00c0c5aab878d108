/*
 * Sends a Telegram location and then a text message once coordinates arrive, logs the elapsed
 * time, and reports completion to the LogMonitorService. The kind value chosen at construction
 * changes only the log wording.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.EventConfig

// ── LogMonitorService ─────────────────────────────────────────────────────────
class LocationSendCallback2 (private val service: LogMonitorService, private val chatId: String,
private val config: EventConfig, private val message: String, private val startTime: Long,
private val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * lat and lon are cast to Double, so a null or non-Double argument throws ClassCastException
     * before anything is sent. Each branch sends the location before the text and calls
     * onActionCompleted last. Elapsed time is now minus startTime; a startTime of 1000 with a
     * current time of 1450 logs 450ms.
     */
    override operator fun invoke(lat: Any?, lon: Any?): Any? = when (kind) {
        0 -> {
            service.telegramBotHelper.sendLocationMessage(chatId, lat as Double, lon as Double, config.event)
            service.telegramBotHelper.sendMessage(chatId, message)
            service.log("✓ SendTelegramMessage completed in ${System.currentTimeMillis() - startTime}ms (no overlay permission)")
            service.log("  Sent location: lat=${lat}, lon=${lon}")
            service.onActionCompleted()
            Unit
        }
        1 -> {
            service.telegramBotHelper.sendLocationMessage(chatId, lat as Double, lon as Double, config.event)
            service.telegramBotHelper.sendMessage(chatId, message)
            service.log("✓ SendTelegramMessage completed in ${System.currentTimeMillis() - startTime}ms (dialog fallback)")
            service.onActionCompleted()
            Unit
        }
        // Only this branch logs the chatId instead of the coordinates.
        2 -> {
            service.telegramBotHelper.sendLocationMessage(chatId, lat as Double, lon as Double, config.event)
            service.telegramBotHelper.sendMessage(chatId, message)
            service.log("✓ SendMessageAndPosition completed in ${System.currentTimeMillis() - startTime}ms")
            service.log("  Sent to chatId: '$chatId'")
            service.onActionCompleted()
            Unit
        }
        else -> {
            service.telegramBotHelper.sendLocationMessage(chatId, lat as Double, lon as Double, config.event)
            service.telegramBotHelper.sendMessage(chatId, message)
            service.log("✓ SendTelegramMessage completed in ${System.currentTimeMillis() - startTime}ms (SafeLanding timeout)")
            service.log("  Final result: lat=${lat}, lon=${lon}")
            service.onActionCompleted()
            Unit
        }
    }
}
