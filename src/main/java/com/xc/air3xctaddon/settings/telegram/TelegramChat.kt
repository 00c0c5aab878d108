package com.xc.air3xctaddon.settings.telegram

/**
 * Data class representing a Telegram chat.
 * @property chatId Chat identifier.
 * @property title Chat title.
 * @property isGroup Whether the chat is a group.
 * @property isBotMember Whether the bot is a member of the chat.
 * @property isBotActive Whether the bot is active in the chat.
 * @property isUserMember Whether the user is a member of the chat.
 */
data class TelegramChat(
    val chatId: String,
    val title: String,
    val isGroup: Boolean,
    val isBotMember: Boolean = false,
    val isBotActive: Boolean = false,
    val isUserMember: Boolean = false
)
