/*
 * Looks up one chat with a blocking getChat request and turns the reply into a TelegramChat,
 * retrying through manager.fetchGroupChatSync with a growing delay. Every failure (an HTTP error,
 * a missing body, ok=false, or an exception) takes the same retry path until attempt reaches
 * maxRetries, and then yields null. Starting at attempt 0 with maxRetries 3 allows up to four
 * requests, waiting 1, 2 and 3 seconds between them.
 */
package com.xc.air3xctaddon.Telegram

import android.util.Log
import com.xc.air3xctaddon.R
import kotlinx.coroutines.delay
import okhttp3.Request
import org.json.JSONObject

internal class FetchGroupChatSyncTask(
    private val attempt: Int,
    private val maxRetries: Int,
    private val chatId: String,
    private val manager: TelegramChatManager,
) {
    suspend operator fun invoke(): TelegramChat? {
        if (attempt > maxRetries) {
            Log.e("TelegramChatManager", "Max retries ($maxRetries) exceeded for fetching group chat $chatId")
            return null
        }
        val url = "https://api.telegram.org/bot${manager.settings.botToken}/getChat?chat_id=$chatId"
        val request = Request.Builder().url(url).get().build()
        return try {
            // execute() blocks the calling thread until the reply arrives.
            val response = manager.client.newCall(request).execute()
            if (!response.isSuccessful) {
                val errorBody = response.body?.string()
                Log.e(
                    "TelegramChatManager",
                    "Error fetching group chat $chatId, attempt ${attempt + 1}: ${response.message}, " +
                            "code: ${response.code}, body: $errorBody",
                )
                // Each failing branch closes the response before it waits and retries.
                response.close()
                if (attempt < maxRetries) {
                    // The delay grows by one second per attempt: attempt 0 waits 1000 ms and
                    // attempt 2 waits 3000 ms.
                    delay((attempt + 1) * 1000L)
                    return manager.fetchGroupChatSync(attempt + 1, maxRetries, chatId)
                }
                return null
            }
            val responseBody = response.body?.string()
            if (responseBody == null) {
                Log.e("TelegramChatManager", "Response body is null for chat $chatId")
                response.close()
                if (attempt < maxRetries) {
                    delay((attempt + 1) * 1000L)
                    return manager.fetchGroupChatSync(attempt + 1, maxRetries, chatId)
                }
                return null
            }
            // A malformed body makes JSONObject throw, and the catch below turns that into a
            // retry.
            val json = JSONObject(responseBody)
            if (!json.getBoolean("ok")) {
                Log.e(
                    "TelegramChatManager",
                    "Telegram API error for chat $chatId: ${json.optString("description", "Unknown error")}",
                )
                response.close()
                if (attempt < maxRetries) {
                    delay((attempt + 1) * 1000L)
                    return manager.fetchGroupChatSync(attempt + 1, maxRetries, chatId)
                }
                return null
            }
            val result = json.getJSONObject("result")
            // The returned ID comes from the reply, not from the chatId argument.
            val id = result.getLong("id").toString()
            val type = result.getString("type")
            Log.d("TelegramChatManager", "Fetched group chat ID $id with type $type")
            val isGroup = type in listOf("group", "supergroup")
            // Groups fall back to the unnamed-group string. Other chats use the first and last
            // name: first_name "Ann" with no last_name gives "Ann", and both empty gives the user
            // string.
            val title = if (isGroup) {
                result.optString("title", manager.context.getString(R.string.unnamed_group))
            } else {
                val firstName = result.optString("first_name", "")
                val lastName = result.optString("last_name", "")
                "$firstName $lastName".trim().takeIf { it.isNotEmpty() }
                    ?: manager.context.getString(R.string.user)
            }
            response.close()
            TelegramChat(chatId = id, title = title, isGroup = isGroup)
        } catch (e: Exception) {
            Log.e("TelegramChatManager", "Error fetching group chat $chatId: ${e.message}")
            if (attempt < maxRetries) {
                delay((attempt + 1) * 1000L)
                manager.fetchGroupChatSync(attempt + 1, maxRetries, chatId)
            } else {
                null
            }
        }
    }
}
