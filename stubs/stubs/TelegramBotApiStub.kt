/*
 * Stand-in for the Telegram Bot API server (https://api.telegram.org), for tests and runs on this
 * machine. It answers only the methods the app calls: getMe, getUpdates (offset/limit paging),
 * getChat, getChatMember, sendMessage and sendLocation, under /bot<token>/<method>, with the
 * parameters in the query string or a form body, in the API's JSON shape ({"ok":..,"result":..}).
 * Bots, users, chats, members, updates and the sent messages and locations live in memory.
 * Start it with TelegramBotApiStub().start(), then point the app at it with
 * System.setProperty("air3.telegram.api", stub.baseUrl).
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class TelegramBotApiStub {
    class User(val id: Long, val firstName: String, val lastName: String?, val username: String?, val isBot: Boolean)
    class Chat(val id: Long, val type: String, val title: String?, val user: User?)
    class Bot(val user: User, val token: String) {
        val updates = mutableListOf<Map<String, Any?>>()
        var confirmedUpTo = 0L
    }
    /** A message or a location the app sent; text is null for a location. */
    data class Sent(val token: String, val chatId: Long, val text: String?, val latitude: Double?, val longitude: Double?)

    private var server: HttpServer? = null
    private val bots = mutableMapOf<String, Bot>()
    private val users = mutableMapOf<Long, User>()
    private val chats = mutableMapOf<Long, Chat>()
    private val members = mutableMapOf<Long, MutableMap<Long, String>>()
    private var nextUpdateId = 1L
    private var nextMessageId = 1L
    val sent = mutableListOf<Sent>()
    /** getUpdates calls answered, so a test can wait for the app's polls to end. */
    @Volatile var polls = 0

    val baseUrl: String get() = "http://127.0.0.1:" + server!!.address.port

    fun start(): TelegramBotApiStub {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { exchange -> handle(exchange) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    // ---- test API ----

    @Synchronized
    fun addBot(token: String, id: Long, username: String, firstName: String = username): Bot {
        val user = User(id, firstName, null, username, true)
        users[id] = user
        return Bot(user, token).also { bots[token] = it }
    }

    @Synchronized
    fun addUser(id: Long, firstName: String, lastName: String? = null, username: String? = null): User =
        User(id, firstName, lastName, username, false).also { users[id] = it }

    /** Adds a group or supergroup. */
    @Synchronized
    fun addGroup(id: Long, title: String, type: String = "supergroup"): Chat =
        Chat(id, type, title, null).also { chats[id] = it }

    /**
     * Makes userId a member of the group with the given status. When the user is a bot, that bot
     * gets a my_chat_member update, as Telegram sends when a bot is added to a group.
     */
    @Synchronized
    fun addMember(chatId: Long, userId: Long, status: String = "member") {
        val old = members.getOrPut(chatId) { mutableMapOf() }.put(userId, status) ?: "left"
        val bot = bots.values.firstOrNull { it.user.id == userId } ?: return
        val from = users.values.firstOrNull { !it.isBot } ?: bot.user
        addUpdate(bot, "my_chat_member", mapOf(
            "chat" to chatJson(chats.getValue(chatId)),
            "from" to userJson(from),
            "date" to now(),
            "old_chat_member" to mapOf("user" to userJson(bot.user), "status" to old),
            "new_chat_member" to mapOf("user" to userJson(bot.user), "status" to status)
        ))
    }

    /** The user writes text to the bot in their private chat, e.g. "/start". */
    @Synchronized
    fun userSendsToBot(token: String, userId: Long, text: String) {
        val user = users.getValue(userId)
        val chat = chats.getOrPut(userId) { Chat(userId, "private", null, user) }
        addUpdate(bots.getValue(token), "message", mapOf(
            "message_id" to nextMessageId++,
            "from" to userJson(user),
            "chat" to chatJson(chat),
            "date" to now(),
            "text" to text
        ))
    }

    @Synchronized
    fun sentTo(chatId: Long): List<Sent> = sent.filter { it.chatId == chatId }

    // ---- server ----

    private fun now() = System.currentTimeMillis() / 1000

    private fun addUpdate(bot: Bot, kind: String, payload: Map<String, Any?>) {
        bot.updates.add(mapOf("update_id" to nextUpdateId++, kind to payload))
    }

    private fun userJson(u: User): Map<String, Any?> = linkedMapOf(
        "id" to u.id, "is_bot" to u.isBot, "first_name" to u.firstName,
        "last_name" to u.lastName, "username" to u.username
    ).filterValues { it != null }

    private fun chatJson(c: Chat): Map<String, Any?> =
        if (c.user != null) linkedMapOf("id" to c.id, "type" to c.type, "first_name" to c.user.firstName,
            "last_name" to c.user.lastName, "username" to c.user.username).filterValues { it != null }
        else linkedMapOf("id" to c.id, "type" to c.type, "title" to c.title)

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            synchronized(this) { answer(exchange) }
        } catch (e: ApiError) {
            e.code to json(mapOf("ok" to false, "error_code" to e.code, "description" to e.message))
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private class ApiError(val code: Int, message: String) : Exception(message)

    private fun answer(exchange: HttpExchange): Pair<Int, String> {
        val parts = exchange.requestURI.path.trim('/').split("/")
        if (parts.size != 2 || !parts[0].startsWith("bot")) throw ApiError(404, "Not Found")
        val bot = bots[parts[0].removePrefix("bot")] ?: throw ApiError(401, "Unauthorized")
        /**
         * Only name=value pairs joined by & are read. A JSON or multipart body, which the Bot API
         * also accepts, is not understood here.
         */
        val params = parse(exchange.requestURI.rawQuery) + parse(String(exchange.requestBody.readBytes()))
        val result: Any? = when (parts[1]) {
            "getMe" -> userJson(bot.user)
            "getUpdates" -> getUpdates(bot, params["offset"]?.toLong(), params["limit"]?.toInt() ?: 100)
            "getChat" -> chatJson(chat(params))
            "getChatMember" -> {
                val chat = chat(params)
                val user = users[long(params, "user_id")] ?: throw ApiError(400, "Bad Request: user not found")
                // In a private chat the user and the bot are its two members.
                val status = if (chat.user != null) (if (user.id == chat.user.id || user.id == bot.user.id) "member" else "left")
                    else members[chat.id]?.get(user.id) ?: "left"
                mapOf("user" to userJson(user), "status" to status)
            }
            "sendMessage" -> {
                val text = params["text"] ?: throw ApiError(400, "Bad Request: message text is empty")
                sendTo(bot, params) { sent.add(Sent(bot.token, it.id, text, null, null)) } + ("text" to text)
            }
            "sendLocation" -> {
                val lat = long(params, "latitude", double = true) as Double
                val lon = long(params, "longitude", double = true) as Double
                sendTo(bot, params) { sent.add(Sent(bot.token, it.id, null, lat, lon)) } +
                    ("location" to mapOf("latitude" to lat, "longitude" to lon))
            }
            else -> throw ApiError(404, "Not Found: method not found")
        }
        return 200 to json(mapOf("ok" to true, "result" to result))
    }

    /**
     * Answers at once and ignores any timeout parameter, unlike the Bot API, where getUpdates
     * waits up to timeout seconds when no update is pending.
     */
    private fun getUpdates(bot: Bot, offset: Long?, limit: Int): List<Map<String, Any?>> {
        polls++
        val ids = bot.updates.map { it["update_id"] as Long }
        if (offset != null && offset < 0) {
            // A negative offset returns the last -offset updates and forgets the earlier ones.
            val kept = ids.takeLast((-offset).toInt())
            kept.firstOrNull()?.let { bot.confirmedUpTo = maxOf(bot.confirmedUpTo, it - 1) }
        } else if (offset != null) {
            bot.confirmedUpTo = maxOf(bot.confirmedUpTo, offset - 1)
        }
        bot.updates.removeAll { (it["update_id"] as Long) <= bot.confirmedUpTo }
        return bot.updates.take(limit.coerceIn(1, 100))
    }

    private fun sendTo(bot: Bot, params: Map<String, String>, record: (Chat) -> Unit): Map<String, Any?> {
        val chat = chat(params)
        val isMember = chat.user != null || members[chat.id]?.get(bot.user.id) in setOf("member", "administrator", "creator")
        if (!isMember) throw ApiError(403, "Forbidden: bot is not a member of the chat")
        record(chat)
        return mapOf("message_id" to nextMessageId++, "from" to userJson(bot.user), "chat" to chatJson(chat), "date" to now())
    }

    private fun chat(params: Map<String, String>): Chat =
        chats[long(params, "chat_id") as Long] ?: throw ApiError(400, "Bad Request: chat not found")

    private fun long(params: Map<String, String>, name: String, double: Boolean = false): Any {
        val raw = params[name] ?: throw ApiError(400, "Bad Request: $name is empty")
        return (if (double) raw.toDoubleOrNull() else raw.toLongOrNull()) ?: throw ApiError(400, "Bad Request: invalid $name")
    }

    private fun parse(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun json(value: Any?): String = when (value) {
        null -> "null"
        is String -> "\"" + value.flatMap { c ->
            when {
                c == '"' || c == '\\' -> listOf('\\', c)
                c == '\n' -> listOf('\\', 'n')
                c < ' ' -> "\\u%04x".format(c.code).toList()
                else -> listOf(c)
            }
        }.joinToString("") + "\""
        is Number, is Boolean -> value.toString()
        is Map<*, *> -> value.entries.joinToString(",", "{", "}") { json(it.key.toString()) + ":" + json(it.value) }
        is List<*> -> value.joinToString(",", "[", "]") { json(it) }
        else -> json(value.toString())
    }
}
