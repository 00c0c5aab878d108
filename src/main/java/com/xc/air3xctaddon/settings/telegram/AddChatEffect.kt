package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.TelegramChatDao
import com.xc.air3xctaddon.database.TelegramConfiguredChat

/**
 * Saves the chosen chat as a configured chat and then clears the pending chat.
 */
internal class AddChatEffect(
    private val chat: TelegramChat,
    private val chatDao: TelegramChatDao,
    private val addingChatState: MutableState<TelegramChat?>
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // The new row is given id 0. dateConfigured is the time of this call, in epoch milliseconds.
        val configuredChat = TelegramConfiguredChat(
            id = 0,
            chatId = chat.chatId,
            chatTitle = chat.title,
            isGroup = chat.isGroup,
            dateConfigured = System.currentTimeMillis()
        )
        chatDao.insertChat(configuredChat)
        Log.d("ConfigureTelegramChatsDialog", "Added configured chat: ${chat.title}")
        // The pending chat is cleared only after insertChat returns, so if it throws it stays set.
        addingChatState.value = null
    }
}
