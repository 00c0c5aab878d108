package com.xc.air3xctaddon.settings.telegram

/**
 * Data class representing Telegram bot information.
 * @property username Bot's username.
 * @property botName Bot's name.
 * @property id Bot identifier.
 */
data class TelegramBotInfo(
    val username: String,
    val botName: String,
    val id: String
)
