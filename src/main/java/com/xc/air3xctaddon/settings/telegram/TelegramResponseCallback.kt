/*
 * Handles OkHttp responses for two Telegram Bot API lookups, choosing the branch by a mode number
 * fixed by whichever secondary constructor built the callback. Mode 0 parses a single chat result
 * into a TelegramChat. On a network, HTTP, API, parse or empty-body failure it launches
 * TelegramChatManager.fetchGroupChat again with attempt + 1 until attempt reaches maxAttempts,
 * then reports a localized error. Mode 1 scans a getUpdates batch for a private start-command text
 * sent no earlier than the fetcher's startedAt, stores the sender's ID in SettingsRepository and
 * marks Telegram as validated; otherwise it asks TelegramUserFetcher.fetchUserId for the next
 * attempt. Every retry is launched in a new coroutine on Dispatchers.IO rather than run on the
 * OkHttp callback thread.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Callback for Telegram Bot API requests, shared by the group chat lookup (mode 0)
 * and the user ID validation via getUpdates (mode 1).
 */
class TelegramResponseCallback private constructor(
    // 0 = TelegramChatManager.fetchGroupChat, 1 = TelegramValidation.fetchUserId
    private val mode: Int,
    private val attempt: Int,
    // String chatId (mode 0), TelegramUserFetcher (mode 1)
    private val target: Any,
    // receives a TelegramChat (mode 0) or the user ID (mode 1)
    private val onSuccess: (Nothing) -> Unit,
    // receives the error message
    private val onError: (String) -> Unit,
    private val maxAttempts: Int,
    // TelegramChatManager (mode 0), last update ID (mode 1)
    private val state: Any?
) : Callback {

    /**
     * Builds a mode 1 callback. Its (String) -> Unit fits the (Nothing) -> Unit field because
     * function parameter types are contravariant, so any one-argument callback can be stored
     * there; each branch casts it back to its concrete type before invoking it. lastUpdateId is
     * kept in state and may be null.
     */
    constructor(
        attempt: Int,
        validationFetcher: TelegramUserFetcher,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        maxAttempts: Int,
        lastUpdateId: Long?
    ) : this(1, attempt, validationFetcher, onSuccess, onError, maxAttempts, lastUpdateId)

    /**
     * Builds a mode 0 callback: chatId goes in target and the manager in state, whose context
     * supplies every error string for this mode.
     */
    constructor(
        chatId: String,
        attempt: Int,
        maxAttempts: Int,
        onError: (String) -> Unit,
        chatManager: TelegramChatManager,
        onSuccess: (TelegramChat) -> Unit
    ) : this(0, attempt, chatId, onSuccess, onError, maxAttempts, chatManager)

    /**
     * Network-level failure; there is no response here to read or close.
     */
    override fun onFailure(call: Call, e: IOException) {
        when (mode) {
            // user ID validation
            1 -> {
                val validationFetcher = target as TelegramUserFetcher
                val lastUpdateId = state as Long?
                @Suppress("UNCHECKED_CAST")
                val onUserId = onSuccess as (String) -> Unit
                Log.e("TelegramValidation", "Failed to fetch user ID (retry $attempt): ${e.message}")
                CoroutineScope(Dispatchers.IO).launch {
                    // In mode 1 this method never reports a network failure itself; it always
                    // hands off to fetchUserId with attempt + 1, maxAttempts and the unchanged
                    // lastUpdateId.
                    validationFetcher.fetchUserId(attempt + 1, maxAttempts, lastUpdateId, onUserId, onError)
                }
            }
            // group chat lookup
            else -> {
                val chatManager = state as TelegramChatManager
                val chatId = target as String
                @Suppress("UNCHECKED_CAST")
                val onChatFetched = onSuccess as (TelegramChat) -> Unit
                Log.e("TelegramChatManager", "Failed to fetch group chat $chatId, attempt ${attempt + 1}: ${e.message}")
                // Example with maxAttempts = 3: attempt 2 fails, so fetchGroupChat runs with 3;
                // when attempt 3 fails, 3 < 3 is false and the network error string is reported
                // instead.
                if (attempt < maxAttempts) {
                    CoroutineScope(Dispatchers.IO).launch {
                        chatManager.fetchGroupChat(chatId, attempt + 1, maxAttempts, onChatFetched, onError)
                    }
                } else {
                    onError.invoke(chatManager.context.getString(R.string.settings_telegram_chat_error_network))
                }
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        when (mode) {
            // user ID validation
            1 -> {
                val validationFetcher = target as TelegramUserFetcher
                val lastUpdateId = state as Long?
                @Suppress("UNCHECKED_CAST")
                val onUserId = onSuccess as (String) -> Unit
                // Non-2xx status in mode 1: the body is read only to log it, then the same
                // lastUpdateId is retried.
                if (!response.isSuccessful) {
                    Log.e("TelegramValidation", "Error fetching user ID (retry $attempt): ${response.message}, code: ${response.code}")
                    response.body?.string()?.let { Log.e("TelegramValidation", "Response body: $it") }
                    CoroutineScope(Dispatchers.IO).launch {
                        validationFetcher.fetchUserId(attempt + 1, maxAttempts, lastUpdateId, onUserId, onError)
                    }
                    // Closed explicitly because the early return skips the finally blocks below.
                    response.close()
                    return
                }
                // string() consumes the body, so it is read once and the text is reused for
                // logging and parsing.
                response.body?.string()?.let { responseBody ->
                    Log.d("TelegramValidation", "getUpdates response: $responseBody")
                    try {
                        val json = JSONObject(responseBody)
                        if (json.getBoolean("ok")) {
                            val result = json.getJSONArray("result")
                            // Tracks the largest update_id among the updates scanned, so ids 5, 7,
                            // 6 give 7; it stays null when result is empty.
                            var maxUpdateId: Long? = null
                            for (i in 0 until result.length()) {
                                val update = result.getJSONObject(i)
                                val updateId = update.getLong("update_id")
                                maxUpdateId = maxOf(maxUpdateId ?: updateId, updateId)
                                if (update.has("message")) {
                                    val message = update.getJSONObject("message")
                                    val messageDate = message.getLong("date")
                                    val startedAt = validationFetcher.startedAt
                                    // An update counts only if its message is dated no earlier
                                    // than startedAt, comes from a private chat and its text
                                    // equals the localized start command exactly; updates without
                                    // a message are skipped.
                                    if (messageDate < startedAt) {
                                        Log.d("TelegramValidation", "Skipping old message from: $messageDate (validation started: $startedAt)")
                                    } else if (message.getJSONObject("chat").getString("type") == "private" &&
                                        message.has("text") &&
                                        message.getString("text") == validationFetcher.context.getString(R.string.settings_telegram_start_command)
                                    ) {
                                        val from = message.getJSONObject("from")
                                        val userId = from.getLong("id").toString()
                                        Log.d("TelegramValidation", "Found valid /start from user: $userId (username: ${from.optString("username", "")}, name: ${from.optString("first_name", "")}) at: $messageDate")
                                        // The ID and the validated flag are stored before onUserId
                                        // runs, so the caller sees both already set.
                                        SettingsRepository.saveUserId(userId)
                                        SettingsRepository.isTelegramValidated = true
                                        onUserId.invoke(userId)
                                        // Leaves the let block at the first match, skipping the
                                        // retry below; the finally block still closes the
                                        // response.
                                        return@let
                                    }
                                }
                            }
                            Log.d("TelegramValidation", "No valid /start found in this batch, retrying...")
                            CoroutineScope(Dispatchers.IO).launch {
                                // With no match, the highest update_id of this batch replaces the
                                // incoming lastUpdateId; it is null for an empty batch.
                                validationFetcher.fetchUserId(attempt + 1, maxAttempts, maxUpdateId, onUserId, onError)
                            }
                        } else {
                            // When ok is false, the API description is only logged, and the
                            // request is retried with the old lastUpdateId.
                            val desc = json.optString("description", validationFetcher.context.getString(R.string.settings_telegram_validation_unknown_error))
                            Log.e("TelegramValidation", "API error fetching user ID (retry $attempt): $desc")
                            CoroutineScope(Dispatchers.IO).launch {
                                validationFetcher.fetchUserId(attempt + 1, maxAttempts, lastUpdateId, onUserId, onError)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("TelegramValidation", "Error parsing user ID (retry $attempt): ${e.message}")
                        // In mode 1 a parse error ends validation with an error instead of
                        // retrying, unlike mode 0.
                        onError.invoke(validationFetcher.context.getString(R.string.settings_telegram_validation_parsing_error, e.message ?: ""))
                    } finally {
                        response.close()
                    }
                } ?: run {
                    // Reached only when the body is null, because otherwise the let block always
                    // yields Unit.
                    Log.e("TelegramValidation", "Response body is null")
                    onError.invoke(validationFetcher.context.getString(R.string.settings_telegram_validation_error_no_response))
                    response.close()
                }
            }
            // group chat lookup
            else -> {
                val chatManager = state as TelegramChatManager
                val chatId = target as String
                @Suppress("UNCHECKED_CAST")
                val onChatFetched = onSuccess as (TelegramChat) -> Unit
                // Mode 0 non-2xx: a retry is launched while attempts remain; otherwise the HTTP
                // message and code are reported.
                if (!response.isSuccessful) {
                    val body = response.body?.string()
                    Log.e("TelegramChatManager", "Error fetching group chat $chatId, attempt ${attempt + 1}: ${response.message}, code: ${response.code}, body: $body")
                    if (attempt < maxAttempts) {
                        CoroutineScope(Dispatchers.IO).launch {
                            chatManager.fetchGroupChat(chatId, attempt + 1, maxAttempts, onChatFetched, onError)
                        }
                    } else {
                        onError.invoke(chatManager.context.getString(R.string.settings_telegram_chat_error_http, response.message, response.code))
                    }
                    // Closed explicitly because the early return skips the finally blocks below.
                    response.close()
                    return
                }

                response.body?.string()?.let { responseBody ->
                    try {
                        val json = JSONObject(responseBody)
                        if (json.getBoolean("ok")) {
                            // Here result is a single chat object, not an array as in mode 1; its
                            // numeric id becomes the returned chat ID string, not the requested
                            // chatId.
                            val result = json.getJSONObject("result")
                            val fetchedChatId = result.getLong("id").toString()
                            val chatType = result.getString("type")
                            Log.d("TelegramChatManager", "Fetched group chat ID $fetchedChatId with type $chatType")
                            // Only group and supergroup count as groups; any other type takes the
                            // personal-name path.
                            val isGroup = chatType in listOf("group", "supergroup")
                            // Groups use title. Others join first_name and last_name and trim the
                            // result, so a first name alone loses the trailing space, and two
                            // missing names give an empty string that falls back to the default
                            // personal name.
                            val name = if (isGroup) {
                                result.optString("title", chatManager.context.getString(R.string.settings_telegram_chat_name_default_group))
                            } else {
                                "${result.optString("first_name", "")} ${result.optString("last_name", "")}".trim()
                                    .takeIf { it.isNotEmpty() } ?: chatManager.context.getString(R.string.settings_telegram_chat_name_default_personal)
                            }
                            onChatFetched.invoke(TelegramChat(fetchedChatId, name, isGroup))
                        } else {
                            // The fallback is a literal here, not a string resource as in mode 1.
                            val desc = json.optString("description", "Unknown error")
                            Log.e("TelegramChatManager", "Telegram API error for chat $chatId: $desc")
                            if (attempt < maxAttempts) {
                                CoroutineScope(Dispatchers.IO).launch {
                                    chatManager.fetchGroupChat(chatId, attempt + 1, maxAttempts, onChatFetched, onError)
                                }
                            } else {
                                onError.invoke(chatManager.context.getString(R.string.settings_telegram_chat_error_api, desc))
                            }
                        }
                    } catch (e: Exception) {
                        // JSON errors, including a missing ok, id or type key, which org.json
                        // getters throw on, lead to a retry while attempts remain.
                        Log.e("TelegramChatManager", "Error parsing group chat $chatId: ${e.message}")
                        if (attempt < maxAttempts) {
                            CoroutineScope(Dispatchers.IO).launch {
                                chatManager.fetchGroupChat(chatId, attempt + 1, maxAttempts, onChatFetched, onError)
                            }
                        } else {
                            onError.invoke(chatManager.context.getString(R.string.settings_telegram_chat_error_parsing, e.message ?: ""))
                        }
                    } finally {
                        // Closes the response on every outcome of the try, including after a retry
                        // has been launched.
                        response.close()
                    }
                } ?: run {
                    // A null body is treated like the other failures: a retry while attempts
                    // remain, then the no-response error.
                    Log.e("TelegramChatManager", "Response body is null for chat $chatId")
                    if (attempt < maxAttempts) {
                        CoroutineScope(Dispatchers.IO).launch {
                            chatManager.fetchGroupChat(chatId, attempt + 1, maxAttempts, onChatFetched, onError)
                        }
                    } else {
                        onError.invoke(chatManager.context.getString(R.string.settings_telegram_chat_error_no_response))
                    }
                    response.close()
                }
            }
        }
    }
}
