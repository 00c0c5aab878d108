/*
 * Reads every chat from the DAO and returns the first whose chatId equals the state's current
 * value, or null if none matches.
 */
package com.xc.air3xctaddon.Telegram

import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.database.ChatDao
import com.xc.air3xctaddon.database.ChatEntity

fun findChatByKey(chatDao: ChatDao, keyState: MutableState<String>): ChatEntity? {
    return chatDao.getAllChats().find { it.chatId == keyState.value }
}
