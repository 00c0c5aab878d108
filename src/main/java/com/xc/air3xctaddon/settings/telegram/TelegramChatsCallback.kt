/*
 * Handles the asynchronous HTTP reply to a Telegram getUpdates request. It parses the JSON and
 * collects one entry per distinct chat found in message, chat_member or my_chat_member updates. It
 * then orders groups before private chats, each by update_id. Next it does one of three things:
 * hands off to validateChat for every cached group, requests the next batch when this one is full,
 * or returns the list through onSuccess. Network, HTTP, missing-body, API-flag and parsing
 * failures each reach onError as a localized string, and onSuccess is not called from this
 * callback in those cases.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/**
 * offset is the update_id this batch was requested from and seeds the running maximum.
 * forceRefresh is not read here; it is only handed on to the follow-up calls.
 */
class TelegramChatsCallback(
    val offset: Int,
    val onError: (String) -> Unit,
    val onSuccess: (List<TelegramChat>) -> Unit,
    val manager: TelegramChatManager,
    val forceRefresh: Boolean
) : Callback {

    /**
     * A transport failure produces only the localized network message; the exception detail goes
     * to the log alone.
     */
    override fun onFailure(call: Call, e: IOException) {
        Log.e("TelegramChatManager", "Failed to fetch chats: ${e.message}", e)
        onError.invoke(manager.context.getString(R.string.telegram_chats_network_error))
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read only to enrich the log line; the user message carries the HTTP message
        // and code instead.
        if (!response.isSuccessful) {
            Log.e(
                "TelegramChatManager",
                "Error fetching chats: ${response.message}, code: ${response.code}, body: ${response.body?.string()}"
            )
            onError.invoke(TelegramChatManager.contextOf(manager).getString(R.string.telegram_chats_http_error, response.message, response.code))
            response.close()
            return
        }

        // string() consumes the body stream, so it is read once here and reused for parsing.
        val responseBody = response.body?.string()
        if (responseBody == null) {
            Log.e("TelegramChatManager", "Response body is null")
            onError.invoke(TelegramChatManager.contextOf(manager).getString(R.string.telegram_chats_no_response))
            response.close()
            return
        }

        // Логируем длину ответа для отладки
        Log.d("TelegramChatManager", "Raw response length: ${responseBody.length}")

        try {
            // A malformed body makes JSONObject throw, which lands in the parse-error catch below.
            val json = JSONObject(responseBody)
            
            // getBoolean and the getJSONArray call below throw when their key is missing, so a
            // reply without "ok" or "result" also ends as a parse error.
            val ok = json.getBoolean("ok")
            if (!ok) {
                val description = json.optString("description", "Unknown error")
                Log.e("TelegramChatManager", "Telegram API error: $description")
                onError.invoke(TelegramChatManager.contextOf(manager).getString(R.string.telegram_chats_api_error, description))
                response.close()
                return
            }
            
            val resultArray = json.getJSONArray("result")
            
            // Собираем чаты из updates
            val chats = ArrayList<TelegramChat>()
            // Также сохраняем update_id для сортировки по времени получения
            val chatsWithUpdateId = mutableListOf<Pair<TelegramChat, Int>>()
            // A chat is keyed by its id as a string. Only its first appearance in array order is
            // kept, together with that update's update_id.
            val seenChatIds = mutableSetOf<String>()
            // IntRef lets the running maximum be shared by reference with the validation
            // callbacks, which can still read and change it after this method returns.
            val maxUpdateId = Ref.IntRef()
            // Starting at offset means an empty result leaves the maximum at the requested offset.
            maxUpdateId.element = offset // Начинаем с offset
            
            for (i in 0 until resultArray.length()) {
                val update = resultArray.getJSONObject(i)
                // An update without update_id counts as 0 and cannot lift the maximum above any
                // positive offset.
                val updateId = update.optInt("update_id", 0)
                if (updateId > maxUpdateId.element) {
                    maxUpdateId.element = updateId
                }
                
                // Пытаемся получить chat из разных источников
                var chatJson: JSONObject? = null
                
                // Lookup priority is message, then chat_member, then my_chat_member. Updates of
                // other kinds yield no chat but still count toward the maximum update_id.
                if (update.has("message") && update.getJSONObject("message").has("chat")) {
                    chatJson = update.getJSONObject("message").getJSONObject("chat")
                } else if (update.has("chat_member") && update.getJSONObject("chat_member").has("chat")) {
                    chatJson = update.getJSONObject("chat_member").getJSONObject("chat")
                } else if (update.has("my_chat_member") && update.getJSONObject("my_chat_member").has("chat")) {
                    chatJson = update.getJSONObject("my_chat_member").getJSONObject("chat")
                }
                
                if (chatJson != null) {
                    // A chat without a numeric id or a type throws, and the whole batch fails as a
                    // parse error.
                    val chatId = chatJson.getLong("id").toString()
                    val chatType = chatJson.getString("type")
                    
                    // Избегаем дубликатов
                    if (!seenChatIds.contains(chatId)) {
                        // Определяем тип update для логирования
                        val updateType = when {
                            update.has("message") -> "message"
                            update.has("chat_member") -> "chat_member"
                            update.has("my_chat_member") -> "my_chat_member"
                            else -> "unknown"
                        }
                        Log.d("TelegramChatManager", "Processing chat ID $chatId with type $chatType from update type: $updateType")
                        
                        // Any type other than group or supergroup, channel included, is treated as
                        // a private chat and titled from its name fields.
                        val isGroup = chatType in listOf("group", "supergroup") // Только группы, без каналов
                        val title = if (isGroup) {
                            chatJson.optString("title", TelegramChatManager.contextOf(manager).getString(R.string.telegram_chats_default_group))
                        } else {
                            // Example: first_name "Ann" with no last_name gives "Ann " trimmed to
                            // "Ann"; if both are absent, the default private label is used.
                            val firstName = chatJson.optString("first_name", "")
                            val lastName = chatJson.optString("last_name", "")
                            (firstName + " " + lastName).trim().ifEmpty { TelegramChatManager.contextOf(manager).getString(R.string.telegram_chats_default_private) }
                        }
                        
                        val chat = TelegramChat(
                            chatId = chatId,
                            title = title,
                            isGroup = isGroup
                        )
                        
                        // Сохраняем чат с его update_id для сортировки
                        chatsWithUpdateId.add(Pair(chat, updateId))
                        seenChatIds.add(chatId)
                        
                        Log.d("TelegramChatManager", "Added chat: $title ($chatId, isGroup=$isGroup, updateId=$updateId)")
                    }
                }
            }
            
            // Сортируем пользователей: сначала по update_id (от старых к новым), потом разделяем на группы и личные чаты
            val groups = chatsWithUpdateId.filter { it.first.isGroup }.sortedBy { it.second }.map { it.first }
            // Example: groups A(update 7) and B(update 3) plus private C(update 5) produce the
            // order [B, A, C].
            val privateChats = chatsWithUpdateId.filter { !it.first.isGroup }.sortedBy { it.second }.map { it.first }
            
            // Группы идут первыми (сверху), потом личные чаты (снизу)
            chats.addAll(groups)
            chats.addAll(privateChats)
            
            Log.d("TelegramChatManager", "Chats from updates: ${chats.size} (groups: ${groups.size}, private: ${privateChats.size}), seenChatIds: ${seenChatIds.joinToString()}")
            
            // Дополнительно проверяем кэшированные группы
            val cachedChats = SettingsRepository.getCachedChats()
            // Only cached groups are rechecked; cached private chats play no part in this
            // response.
            val cachedGroups = ArrayList(cachedChats.filter { it.isGroup })
            Log.d("TelegramChatManager", "Checking ${cachedGroups.size} cached group chats: ${cachedGroups.joinToString { "${it.title}(${it.chatId})" }}")
            
            // Проверяем каждую кэшированную группу
            if (cachedGroups.isNotEmpty()) {
                // checkedChats starts empty and checkedCount starts at 0. Both are shared by every
                // validation callback created in the loop below.
                val checkedChats = ArrayList<TelegramChat>()
                val checkedCount = Ref.IntRef()
                // The same result array instance is passed on so the callbacks can work with this
                // batch after this method has returned.
                val finalResultArray = resultArray
                
                cachedGroups.forEach { cachedGroup ->
                    val cachedChatId = cachedGroup.chatId
                    val cachedGroupChat = cachedGroup
                    // One validation starts per cached group, all at once and without waiting. The
                    // shared lists, counter and maxUpdateId travel in both callback objects, and
                    // the trailing numeric arguments are passed as written.
                    manager.validateChat(
                        cachedChatId,
                        CachedChatValidation(
                            onError,
                            onSuccess,
                            cachedGroupChat,
                            manager,
                            cachedGroups,
                            chats,
                            checkedChats,
                            checkedCount,
                            maxUpdateId,
                            finalResultArray,
                            forceRefresh
                        ),
                        CachedChatValidation(
                            cachedGroupChat,
                            checkedCount,
                            cachedGroups,
                            chats,
                            checkedChats,
                            finalResultArray,
                            maxUpdateId,
                            manager,
                            forceRefresh,
                            onError,
                            onSuccess,
                            1
                        ),
                        0,
                        3
                    )
                }
                // Возвращаемся, так как обработка будет в колбэках
                return
            }
            
            // Если нет кэшированных групп для проверки, обрабатываем как обычно
            // Проверяем, есть ли еще обновления (если получили максимальное количество, возможно есть еще)
            if (resultArray.length() == 100) {
                // A batch of exactly 100 (the most getUpdates returns) may mean more updates wait. Asking from max update_id +
                // 1 keeps the last seen update from coming back, and this batch's chats travel in
                // the continuation.
                Log.d("TelegramChatManager", "More updates available, fetching with offset ${maxUpdateId.element + 1}")
                // Рекурсивно получаем следующий batch
                TelegramChatManager.fetchChatsWithOffset(maxUpdateId.element + 1, DistinctChatsHandler(onSuccess as (Any?) -> Any, chats, 0)::invoke, onError, manager, forceRefresh)
            } else {
                // A batch with fewer than 100 updates is the last one, so the collected list is
                // delivered directly.
                Log.d("TelegramChatManager", "Finished fetching chats, total: ${chats.size} (groups: ${groups.size}, private: ${privateChats.size})")
                onSuccess.invoke(chats)
            }
            response.close()
        } catch (e: Exception) {
            // The catch also covers exceptions thrown from onSuccess, validateChat or the
            // recursive fetch, since all of them run inside the try. A null exception message is
            // formatted as an empty string.
            Log.e("TelegramChatManager", "Error parsing chats: ${e.message}", e)
            onError.invoke(TelegramChatManager.contextOf(manager).getString(R.string.telegram_chats_parse_error, e.message ?: ""))
        } finally {
            // The finally block closes the response on every path, including the early returns
            // inside the try and the parse-error branch.
            response.close()
        }
    }
}
