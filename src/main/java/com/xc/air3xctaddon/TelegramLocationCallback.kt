/*
 * Success callback for a location request: given a fix, it sends the coordinates to config.chatId
 * through telegramBotHelper, logs the time elapsed since startTime, and increments the shared
 * finishedCount. The error callback TelegramSendPositionTask with kind 4 increments the same
 * counter, so each position attempt counts once whichever way it ends.
 */
package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.EventConfig
import kotlin.jvm.internal.Ref.IntRef

/**
 * Callback for a successful location fix in the SendTelegramPosition task.
 */
internal class TelegramLocationCallback(
    private val startTime: Long,
    private val service: LogMonitorService,
    private val config: EventConfig,
    private val finishedCount: IntRef
) : (Double, Double) -> Unit {

    override fun invoke(lat: Double, lon: Double) {
        val totalTime = System.currentTimeMillis() - startTime
        service.log("  ✓ Location obtained: lat=$lat, lon=$lon")
        service.log("  Sending location message to Telegram...")
        service.telegramBotHelper.sendLocationMessage(config.chatId, lat, lon, config.event)
        service.log("✓ SendTelegramPosition task completed successfully in ${totalTime}ms")
        service.log("  Final result: chatId='${config.chatId}', lat=$lat, lon=$lon")
        finishedCount.element++
    }
}
