/*
 * Gathers Telegram chats from three sources and passes the merged list to finishFetch once all
 * three have reported. The sources are a collection pass, bot updates and the local cache. One
 * group looked up by ID can be added as well. Without a stored user ID, only an error is reported.
 */
package com.xc.air3xctaddon

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun TelegramChatManager.fetchChatsAttempt(
    attempt: Int,
    maxAttempts: Int,
    includeNonBotGroups: Boolean,
    groupId: String?,
    onResult: (List<TelegramChat>?) -> Unit,
    onError: (String) -> Unit
) {
    Log.d("TelegramChatManager", "Fetching chats, attempt ${attempt + 1}/$maxAttempts, includeNonBotGroups=$includeNonBotGroups")
    delay(500)
    // With no user ID, no source is queried, and the error callback runs on the main thread.
    val userId = SettingsRepository.getUserId() ?: run {
        Log.e("TelegramChatManager", "User ID not found")
        withContext(Dispatchers.Main) {
            onError(context.getString(R.string.error_missing_userid))
        }
        return
    }

    // The group lookup, retries included, finishes before any source starts, so manualChat is
    // already fixed when finishFetch reads it.
    val manualChat = groupId?.let {
        fetchGroupChatSync(attempt, maxAttempts, it)
    }

    val chats = mutableListOf<TelegramChat>()
    var callbacksCompleted = 0
    // Must match the number of counting sites: the two network sources plus the cache step below.
    val totalCallbacks = 3

    // Each of the three chat sources reports here; the result is built once all of them have answered
    val processChats: () -> Unit = {
        callbacksCompleted += 1
        if (callbacksCompleted == totalCallbacks) {
            finishFetch(chats, manualChat, includeNonBotGroups, onResult)
        }
    }

    // Success and error callbacks both count, so a failing source adds no chats but does not stall
    // the result.
    collectChats(
        0,
        { fetchedChats ->
            chats.addAll(fetchedChats)
            processChats()
        },
        { processChats() },
        includeNonBotGroups
    )

    fetchChatsFromUpdates(
        { fetchedChats ->
            chats.addAll(fetchedChats)
            processChats()
        },
        { processChats() }
    )

    val cachedChats = SettingsRepository.getCachedChats()
    chats.addAll(cachedChats)
    // The cache is read directly, so it is counted here by hand rather than through processChats.
    callbacksCompleted += 1
    Log.d("TelegramChatManager", "Cached chats found ${cachedChats.size} chats")
    if (callbacksCompleted == totalCallbacks) {
        finishFetch(chats, manualChat, includeNonBotGroups, onResult)
    }
}
