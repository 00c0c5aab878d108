/*
 * Looks up one chat by ID with the Bot API getChat call and builds a TelegramChat from it. An HTTP
 * failure, an empty body, ok=false or an exception each lead to a retry. Every failure path
 * follows one rule: retry while attempt is below maxAttempts, otherwise return null. Callers
 * therefore see null rather than an error.
 */
package com.xc.air3xctaddon

import android.util.Log
import kotlinx.coroutines.delay
import okhttp3.Request
import org.json.JSONObject

suspend fun TelegramChatManager.fetchGroupChatSync(
    attempt: Int,
    maxAttempts: Int,
    chatId: String
): TelegramChat? {
    // Only catches a call that starts past the limit; the retries below stop at attempt ==
    // maxAttempts.
    if (attempt > maxAttempts) {
        Log.e("TelegramChatManager", "Max retries ($maxAttempts) exceeded for fetching group chat $chatId")
        return null
    }

    val url = "https://api.telegram.org/bot${botConfig.botToken}/getChat?chat_id=$chatId"
    val request = Request.Builder().url(url).get().build()

    try {
        val response = httpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            val errorBody = response.body?.string()
            Log.e("TelegramChatManager", "Error fetching group chat $chatId, attempt ${attempt + 1}: ${response.message}, code: ${response.code}, body: $errorBody")
            response.close()
            // The wait grows linearly with the attempt. Starting at 0 with maxAttempts 3, up to
            // four requests are made, with waits of 1, 2 and 3 seconds between them.
            return if (attempt < maxAttempts) {
                delay(1000L * (attempt + 1))
                fetchGroupChatSync(attempt + 1, maxAttempts, chatId)
            } else {
                null
            }
        }

        val responseBody = response.body?.string() ?: run {
            Log.e("TelegramChatManager", "Response body is null for chat $chatId")
            response.close()
            return if (attempt < maxAttempts) {
                delay(1000L * (attempt + 1))
                fetchGroupChatSync(attempt + 1, maxAttempts, chatId)
            } else {
                null
            }
        }

        val json = JSONObject(responseBody)
        // An HTTP success is not enough; the body's ok flag must also be true.
        if (!json.getBoolean("ok")) {
            val errorDesc = json.optString("description", "Unknown error")
            Log.e("TelegramChatManager", "Telegram API error for chat $chatId: $errorDesc")
            response.close()
            return if (attempt < maxAttempts) {
                delay(1000L * (attempt + 1))
                fetchGroupChatSync(attempt + 1, maxAttempts, chatId)
            } else {
                null
            }
        }

        val result = json.getJSONObject("result")
        val fetchedChatId = result.getLong("id").toString()
        val type = result.getString("type")
        Log.d("TelegramChatManager", "Fetched group chat ID $fetchedChatId with type $type")
        // Only group and supergroup count as groups; every other type takes the person-name
        // branch.
        val isGroup = type in listOf("group", "supergroup")
        val name = if (isGroup) {
            result.optString("title", context.getString(R.string.default_unknown_group))
        } else {
            val firstName = result.optString("first_name", "")
            val lastName = result.optString("last_name", "")
            // Trimming drops the space when one part is missing, so first name Ann alone gives
            // "Ann". If both parts are missing, the unknown-name string is used.
            val fullName = "$firstName $lastName".trim()
            fullName.ifEmpty { context.getString(R.string.default_unknown_name) }
        }

        response.close()
        return TelegramChat(fetchedChatId, name, isGroup)
    } catch (e: Exception) {
        Log.e("TelegramChatManager", "Error fetching group chat $chatId: ${e.message}")
        return if (attempt < maxAttempts) {
            delay(1000L * (attempt + 1))
            fetchGroupChatSync(attempt + 1, maxAttempts, chatId)
        } else {
            null
        }
    }
}
