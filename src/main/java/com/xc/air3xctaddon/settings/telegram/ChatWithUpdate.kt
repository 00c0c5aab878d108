/*
 * Pairs a Telegram chat with the integer id of its update.
 */
package com.xc.air3xctaddon.settings.telegram

data class ChatWithUpdate(val chat: TelegramChat, val updateId: Int)
