/*
 * Merges the cached chats with the new ones and saves the result to SettingsRepository.
 * ChatsSaveCallback then sorts it and calls onResult on the main thread.
 */
package com.xc.air3xctaddon.Telegram

import android.util.Log
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProcessDiscoveredChatsTask(
    private val chats: List<TelegramChat>,
    private val onResult: (List<TelegramChat>?) -> Unit,
) {
    suspend operator fun invoke() {
        val allChats = SettingsRepository.getCachedChats() + chats
        // Cached entries come first, so when a chatId repeats the cached copy is kept. Groups the
        // user is not a member of are then dropped.
        val uniqueChats = allChats
            .distinctBy { it.chatId }
            .filter { it.isUserMember || !it.isGroup }
        Log.d(
            "TelegramChatManager",
            "Saving ${uniqueChats.size} chats to repository",
        )
        SettingsRepository.saveChats(uniqueChats)
        withContext(Dispatchers.Main) {
            ChatsSaveCallback(onResult, uniqueChats)()
        }
    }
}
