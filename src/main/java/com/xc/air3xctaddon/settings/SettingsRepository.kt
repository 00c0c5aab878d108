/*
 * Holds the app's settings in two stores: strings, one flag and JSON-encoded lists in a private
 * SharedPreferences file, and two boolean switches in the DataStore of DataStoreHolder. Every
 * SharedPreferences accessor needs initialize to have run first. Writes go through apply, so they
 * return before reaching disk, while later reads in the process already see the new value. Each
 * list is stored as a single JSON array string and rewritten whole on every save.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.settings.telegram.TelegramBotInfo
import com.xc.air3xctaddon.settings.telegram.TelegramChat
import com.xc.air3xctaddon.database.DataStoreHolder
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's settings outside the database. Plain values (pilot name, Telegram user and cached
 * chats, tracklog folder) live in SharedPreferences and are read synchronously once [initialize]
 * ran; the feature switches that screens observe live in the DataStore of [DataStoreHolder].
 */
object SettingsRepository {
    /**
     * Public so other code can use the same DataStore entry; the stored name must stay unchanged
     * or saved values are no longer found.
     */
    val ENABLE_INSTANT_LIFT_VARIO_KEY = booleanPreferencesKey("enable_instant_lift_vario_sound")
    private val ENABLE_ZELLO_KEY = booleanPreferencesKey("enable_zello")

    /**
     * Reading any accessor before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun initialize(context: Context) {
        // Repeated calls keep the first instance; the application context keeps the store from
        // holding an Activity.
        if (!::prefs.isInitialized) {
            prefs = context.applicationContext.getSharedPreferences("settings_repository", Context.MODE_PRIVATE)
        }
        // Runs on every call, outside the guard above.
        DataStoreHolder.init(context)
    }

    fun getPilotName(): String? = prefs.getString("pilot_name", null)

    fun savePilotName(name: String) = prefs.edit().putString("pilot_name", name).apply()

    fun getUserId(): String? = prefs.getString("telegram_user_id", null)

    fun saveUserId(userId: String) = prefs.edit().putString("telegram_user_id", userId).apply()

    fun clearUserId() = prefs.edit().remove("telegram_user_id").apply()

    /**
     * A missing key reads as false, so clearTelegramValidated and setting false look the same to
     * readers.
     */
    var isTelegramValidated: Boolean
        get() = prefs.getBoolean("telegram_validated", false)
        set(value) = prefs.edit().putBoolean("telegram_validated", value).apply()

    fun clearTelegramValidated() = prefs.edit().remove("telegram_validated").apply()

    fun getCachedBotInfo(): TelegramBotInfo? {
        // Returns null only when nothing is cached; a stored value with a missing field makes
        // getString throw JSONException instead.
        val json = prefs.getString("cached_bot_info", null) ?: return null
        val o = JSONObject(json)
        return TelegramBotInfo(o.getString("username"), o.getString("botName"), o.getString("id"))
    }

    fun saveBotInfo(info: TelegramBotInfo) {
        val o = JSONObject().put("username", info.username).put("botName", info.botName).put("id", info.id)
        prefs.edit().putString("cached_bot_info", o.toString()).apply()
    }

    fun getCachedChats(): List<TelegramChat> {
        // The "[]" default gives an empty list when no chats were ever cached.
        val array = JSONArray(prefs.getString("cached_chats", "[]"))
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            // chatId, title and isGroup are required, while the three membership flags use
            // optBoolean, so entries without them read as false.
            TelegramChat(
                o.getString("chatId"), o.getString("title"), o.getBoolean("isGroup"),
                o.optBoolean("isBotMember"), o.optBoolean("isBotActive"), o.optBoolean("isUserMember")
            )
        }
    }

    fun saveChats(chats: List<TelegramChat>) {
        val array = JSONArray()
        chats.forEach {
            array.put(
                JSONObject().put("chatId", it.chatId).put("title", it.title).put("isGroup", it.isGroup)
                    .put("isBotMember", it.isBotMember).put("isBotActive", it.isBotActive).put("isUserMember", it.isUserMember)
            )
        }
        prefs.edit().putString("cached_chats", array.toString()).apply()
    }

    fun clearCachedChats() = prefs.edit().remove("cached_chats").apply()

    fun getTracklogFolderUri(): String? = prefs.getString("tracklog_folder_uri", null)

    fun saveTracklogFolderUri(uri: String) = prefs.edit().putString("tracklog_folder_uri", uri).apply()

    /** The tracklog upload accounts, keyed "${server}_${user}", in the order they were added. */
    fun getTracklogExportConfigs(): Map<String, TracklogExportConfig> {
        val array = JSONArray(prefs.getString("tracklog_export_configs", "[]"))
        // associate keeps the array order, and a later entry with the same key replaces an earlier
        // one.
        return (0 until array.length()).map { array.getJSONObject(it) }.associate { o ->
            val config = TracklogExportConfig(
                o.getString("server"), o.getString("user"), o.optString("password").ifEmpty { null },
                o.optString("glider").ifEmpty { null }, o.getInt("delaySeconds"),
                o.optString("uploadUrl").ifEmpty { null }, o.getInt("xcglobeMode")
            )
            "${config.server}_${config.user}" to config
        }
    }

    /**
     * A null user builds the key "server_null", which matches only an account whose user is
     * literally "null".
     */
    fun getTracklogExportConfig(server: String, user: String?): TracklogExportConfig? =
        getTracklogExportConfigs()["${server}_$user"]

    /** Adds the account, or replaces the one with the same server and user in its place. */
    fun saveTracklogExportConfig(server: String, user: String, password: String?, glider: String?, delaySeconds: Int,
        uploadUrl: String?, xcglobeMode: Int) {
        // Copying into a LinkedHashMap keeps the order; replacing an existing key keeps its
        // position, while a new key goes to the end.
        val configs = LinkedHashMap(getTracklogExportConfigs())
        configs["${server}_$user"] = TracklogExportConfig(server, user, password, glider, delaySeconds, uploadUrl, xcglobeMode)
        saveTracklogExportConfigs(configs.values)
    }

    /**
     * An unknown key leaves the list unchanged, but the list is still written back.
     */
    fun clearTracklogExportConfig(key: String) = saveTracklogExportConfigs(getTracklogExportConfigs().minus(key).values)

    private fun saveTracklogExportConfigs(configs: Collection<TracklogExportConfig>) {
        val array = JSONArray()
        configs.forEach {
            // Null password, glider and uploadUrl are written as "", and the reader turns "" back
            // into null, so an empty string cannot be stored.
            array.put(JSONObject().put("server", it.server).put("user", it.user).put("password", it.password ?: "")
                .put("glider", it.glider ?: "").put("delaySeconds", it.delaySeconds).put("uploadUrl", it.uploadUrl ?: "")
                .put("xcglobeMode", it.xcglobeMode))
        }
        prefs.edit().putString("tracklog_export_configs", array.toString()).apply()
    }

    /**
     * first() suspends until the DataStore delivers its current data; a key that was never set
     * gives false.
     */
    suspend fun isInstantLiftAndVarioSoundEnabled(): Boolean =
        DataStoreHolder.getDataStore().data.first()[ENABLE_INSTANT_LIFT_VARIO_KEY] ?: false

    suspend fun setInstantLiftAndVarioSoundEnabled(enabled: Boolean) {
        DataStoreHolder.getDataStore().edit { it[ENABLE_INSTANT_LIFT_VARIO_KEY] = enabled }
    }

    /**
     * Read-only here: this object has no setter for the Zello switch.
     */
    suspend fun isZelloEnabled(): Boolean = DataStoreHolder.getDataStore().data.first()[ENABLE_ZELLO_KEY] ?: false
}
