package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.TelegramChatDao
import com.xc.air3xctaddon.database.TelegramConfiguredChat

/**
 * Deletes a configured chat and then clears the pending chat.
 */
internal class DeleteChatEffect(
    private val chatDao: TelegramChatDao,
    private val chat: TelegramConfiguredChat,
    private val deletingChatState: MutableState<TelegramConfiguredChat?>
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        chatDao.deleteChat(chat)
        Log.d("ConfigureTelegramChatsDialog", "Deleted configured chat: ${chat.chatTitle}")
        // This is cleared only after deleteChat returns, so if it throws, deletingChatState still
        // holds the chat.
        deletingChatState.value = null
    }
}
