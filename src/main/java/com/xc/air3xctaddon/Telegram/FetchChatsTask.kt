/*
 * Gathers chats from three sources at once into one shared list: the manager's own chat sources, a
 * getUpdates request to the Telegram Bot API, and the settings cache. A counter guarded by the
 * list's lock counts the reports. The report that brings the count to three calls finishChatFetch
 * with the list, the optional group chat fetched first, and onChatsLoaded. Failed sources still
 * count, so one failure does not stall the fetch. Without a stored user ID nothing is fetched, and
 * only onError runs, on the main thread.
 */
package com.xc.air3xctaddon.Telegram

import android.util.Log
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class FetchChatsTask(
    private val attempt: Int,
    private val maxAttempts: Int,
    private val includeNonBotGroups: Boolean,
    private val groupId: String?,
    private val manager: TelegramChatManager,
    private val onChatsLoaded: (List<TelegramChat>) -> Unit,
    private val onError: (String?) -> Unit,
) {
    suspend operator fun invoke() {
        Log.d(
            "TelegramChatManager",
            "Fetching chats, attempt ${attempt + 1}/$maxAttempts, " +
                    "includeNonBotGroups=$includeNonBotGroups",
        )
        delay(500L)

        // Returning here means onChatsLoaded is never called for this fetch; the error is
        // delivered on Main instead.
        val userId = SettingsRepository.getUserId()
        if (userId == null) {
            Log.e("TelegramChatManager", "User ID not found")
            withContext(Dispatchers.Main) {
                FetchChatsErrorReport(onError, manager)()
            }
            return
        }

        // This is fetched before any source starts, so its result is ready whenever the last
        // report arrives.
        val requiredChats = if (groupId != null) {
            manager.fetchGroupChatSync(attempt, maxAttempts, groupId)
        } else null

        val allChats = mutableListOf<TelegramChat>()
        // Read and incremented only inside synchronized(allChats), because reports can arrive on
        // other threads, such as OkHttp's callback threads.
        var completedSources = 0
        // Each of the three chat sources reports once; the third one finishes the fetch
        val checkCompletion = {
            val done = synchronized(allChats) { ++completedSources == 3 }
            if (done) {
                manager.finishChatFetch(allChats, requiredChats, includeNonBotGroups, onChatsLoaded)
            }
        }

        // Step 1: Try the manager's own chat sources
        manager.fetchChatSources(
            0,
            { chats: List<TelegramChat> ->
                synchronized(allChats) { allChats.addAll(chats) }
                checkCompletion()
            },
            { _: String? -> checkCompletion() },
            includeNonBotGroups,
        )

        // Step 2: Try getUpdates
        val onUpdatesLoaded = { chats: List<TelegramChat> ->
            synchronized(allChats) { allChats.addAll(chats) }
            checkCompletion()
        }
        // A failure counts as a finished source, so the count can still reach three.
        val onUpdatesFailed = { _: String? -> checkCompletion() }
        val getUpdatesUrl = "https://api.telegram.org/bot${manager.settings.botToken}/getUpdates?offset=-200&limit=100"
        Log.d("TelegramChatManager", "Fetching chats with broader range")
        val getUpdatesRequest = Request.Builder().url(getUpdatesUrl).get().build()
        manager.client.newCall(getUpdatesRequest).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) {
                        manager.parseUpdates(it, onUpdatesLoaded, onUpdatesFailed)
                    } else {
                        Log.e("TelegramChatManager", "Error fetching chats: ${it.message}")
                        onUpdatesFailed(it.message)
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                Log.e("TelegramChatManager", "Network error fetching chats: ${e.message}")
                onUpdatesFailed(e.message)
            }
        })

        // Step 3: Retrieve cached chats
        val cachedChats = SettingsRepository.getCachedChats()
        synchronized(allChats) { allChats.addAll(cachedChats) }
        // The cache is the third source. If both network sources have already reported, this
        // increment reaches three and the fetch finishes here instead of in a callback. The list
        // may hold the same chat more than once; nothing here removes duplicates.
        val cacheDone = synchronized(allChats) { ++completedSources == 3 }
        Log.d("TelegramChatManager", "Cached chats found ${cachedChats.size} chats")
        if (cacheDone) {
            manager.finishChatFetch(allChats, requiredChats, includeNonBotGroups, onChatsLoaded)
        }
    }
}
