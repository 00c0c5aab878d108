/*
 * Merges cached and discovered chats, keeps private chats and member groups, saves them, and
 * reports them sorted on main.
 */
package com.xc.air3xctaddon

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TelegramChatManager.processAllDiscoveredChats(
    discoveredChats: List<TelegramChat>,
    onResult: (List<TelegramChat>?) -> Unit
) {
    val cachedChats = SettingsRepository.getCachedChats()
    // Cached entries come first, so the cached copy wins on a duplicate chatId.
    val allChats = (cachedChats + discoveredChats).distinctBy { it.chatId }
    val finalChats = allChats.filter { it.isUserMember || !it.isGroup }
    Log.d("TelegramChatManager", "Saving ${finalChats.size} chats to repository")
    SettingsRepository.saveChats(finalChats)
    withContext(Dispatchers.Main) {
        onResult(finalChats.sortedWith(ChatSortComparator()))
    }
}
