package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Finds the chats the bot can post to: the chats of its recent updates (getUpdates, paged by
 * offset) and the cached groups, each checked with getChat and getChatMember. The results go to
 * the chat cache of SettingsRepository.
 */
class TelegramChatManager(
    val context: Context,
    val botToken: String = TelegramBotHelper.BOT_TOKEN
) {
    val botHelper = TelegramBotHelper(context, botToken, null)
    val client: OkHttpClient get() = botHelper.client

    fun getString(id: Int, vararg args: Any?): String = context.getString(id, *args)

    fun fetchBotInfo(onSuccess: (TelegramBotInfo?) -> Unit, onError: (Throwable) -> Unit) {
        botHelper.getBotInfo({ botInfo ->
            SettingsRepository.saveBotInfo(botInfo)
            onSuccess(botInfo)
        }, { onError(Exception(it)) })
    }

    /**
     * Discovers the chats, plus the chat with the id the user entered, if any, and keeps those the
     * bot can reach.
     */
    fun fetchChats(chatId: String?, onSuccess: (List<TelegramChat>) -> Unit, onError: (Throwable) -> Unit) {
        val onFetchError: (String) -> Unit = { onError(Exception(it)) }
        if (chatId.isNullOrEmpty()) {
            fetchChatsWithOffset(0, { chats -> finishFetch(this, chats, null, false, onSuccess) }, onFetchError, this, false)
        } else {
            fetchGroupChat(chatId, 0, 3, { chat ->
                fetchChatsWithOffset(0, { chats -> finishFetch(this, chats, chat, false, onSuccess) }, onFetchError, this, false)
            }, onFetchError)
        }
    }

    /** getChat, retried up to maxAttempts by TelegramResponseCallback. */
    fun fetchGroupChat(
        chatId: String,
        attempt: Int,
        maxAttempts: Int,
        onChatFetched: (TelegramChat) -> Unit,
        onError: (String) -> Unit
    ) {
        val request = Request.Builder()
            .url(TelegramBotHelper.apiUrl(botToken, "getChat") + "?chat_id=" + chatId)
            .build()
        client.newCall(request).enqueue(TelegramResponseCallback(chatId, attempt, maxAttempts, onError, this, onChatFetched))
    }

    fun validateChat(
        chatId: String,
        onSuccess: (TelegramChat) -> Unit,
        onError: (String) -> Unit,
        attempt: Int,
        maxAttempts: Int
    ) = fetchGroupChat(chatId, attempt, maxAttempts, onSuccess, onError)

    fun checkBotStatus(chat: TelegramChat, onSuccess: (Boolean, Boolean, Boolean) -> Any?, onError: (String) -> Any?) =
        botHelper.checkBotAccess(chat.chatId, onSuccess, onError)

    companion object {
        fun contextOf(manager: TelegramChatManager): Context = manager.context

        /** One getUpdates page from offset; TelegramChatsCallback fetches the next ones. */
        fun fetchChatsWithOffset(
            offset: Int,
            onSuccess: (List<TelegramChat>) -> Unit,
            onError: (String) -> Unit,
            manager: TelegramChatManager,
            retryOnError: Boolean
        ) {
            val request = Request.Builder()
                .url(TelegramBotHelper.apiUrl(manager.botToken, "getUpdates") + "?offset=" + offset + "&limit=100")
                .build()
            manager.client.newCall(request).enqueue(TelegramChatsCallback(offset, onError, onSuccess, manager, retryOnError))
        }

        /**
         * Checks the bot's and the user's membership in each chat, keeps the reachable ones
         * (all of them when includeAll is set), caches and reports them.
         */
        fun finishFetch(
            manager: TelegramChatManager,
            chats: List<TelegramChat>,
            chat: TelegramChat?,
            includeAll: Boolean,
            onResult: (List<TelegramChat>) -> Any?
        ) {
            val allChats = (listOfNotNull(chat) + chats).distinctBy { it.chatId }
            val done: (Any?) -> Any = { result ->
                @Suppress("UNCHECKED_CAST")
                val validated = result as List<TelegramChat>
                SettingsRepository.saveChats(validated)
                onResult(validated)
                Unit
            }
            Log.d("TelegramChatManager", "Validating ${allChats.size} chats")
            if (allChats.isEmpty()) {
                done(emptyList<TelegramChat>())
                return
            }
            val validatedChats = ArrayList<TelegramChat>()
            val chatsProcessed = Ref.IntRef()
            for (c in allChats) {
                manager.botHelper.checkBotAccess(
                    c.chatId,
                    ChatValidationHandler(c, includeAll, validatedChats, chatsProcessed, allChats, done, 0),
                    ChatValidationErrorHandler(c, chatsProcessed, allChats, validatedChats, done, 2)
                )
            }
        }
    }
}
