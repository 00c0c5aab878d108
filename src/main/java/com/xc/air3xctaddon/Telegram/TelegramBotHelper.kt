package com.xc.air3xctaddon.Telegram

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.settings.telegram.TelegramBotInfo
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * The bot's Telegram Bot API calls (getMe, getChatMember, sendMessage, sendLocation), the device
 * position for the Telegram tasks, and the links that open the Telegram app. Every call is
 * asynchronous; results arrive on OkHttp's threads.
 */
class TelegramBotHelper(
    val context: Context,
    val botToken: String,
    val fusedLocationClient: FusedLocationProviderClient?
) {
    val client: OkHttpClient get() = httpClient
    private var botId: Long? = null

    companion object {
        /** The bot token the app is built with. */
        const val BOT_TOKEN = "YOUR_TELEGRAM_BOT_TOKEN"

        /** URL of a Bot API method; the system property points runs and tests at a local server. */
        fun apiUrl(botToken: String, method: String): String =
            System.getProperty("air3.telegram.api", "https://api.telegram.org") + "/bot" + botToken + "/" + method

        /** Hands a position on as (latitude, longitude), or an error when there is none. */
        fun handleLocation(
            onSuccess: (Double, Double) -> Any?,
            onError: (String) -> Any?,
            helper: TelegramBotHelper,
            location: Location?
        ): Any? = if (location != null) {
            onSuccess(location.latitude, location.longitude)
        } else {
            onError(helper.context.getString(R.string.telegram_location_unavailable))
        }

        /**
         * One client for all Bot API calls, running one call at a time, so the callbacks that
         * count the answers of a batch never run concurrently.
         */
        val httpClient: OkHttpClient by lazy {
            val executor = ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, LinkedBlockingQueue()) { runnable ->
                Thread(runnable, "TelegramBotApi").apply { isDaemon = true }
            }
            OkHttpClient.Builder().dispatcher(Dispatcher(executor)).build()
        }

        private val MEMBER_STATUSES = setOf("creator", "administrator", "member")
    }

    /** Posts one Bot API method and hands on its "result", or the error description. */
    private fun call(method: String, params: Map<String, String>, onResult: (Any) -> Unit, onError: (String) -> Unit) {
        val form = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        val request = Request.Builder().url(apiUrl(botToken, method)).post(form).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("TelegramBotHelper", "$method failed: ${e.message}")
                onError(context.getString(R.string.telegram_network_error, e.message ?: e.javaClass.simpleName))
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val json = try {
                        JSONObject(it.body?.string() ?: "")
                    } catch (e: Exception) {
                        onError(context.getString(R.string.api_error))
                        return
                    }
                    if (json.optBoolean("ok")) {
                        onResult(json.get("result"))
                    } else {
                        Log.e("TelegramBotHelper", "$method error ${it.code}: ${json.optString("description")}")
                        onError(json.optString("description", context.getString(R.string.api_error)))
                    }
                }
            }
        })
    }

    fun getBotInfo(onResult: (TelegramBotInfo) -> Unit, onError: (String) -> Any?) {
        call("getMe", emptyMap(), { result ->
            val me = result as JSONObject
            botId = me.getLong("id")
            onResult(TelegramBotInfo(me.optString("username"), me.optString("first_name"), me.getLong("id").toString()))
        }, { onError(it) })
    }

    /**
     * Reports whether the bot is a member of the chat, whether it is active there (an
     * administrator, so it sees the group's messages) and whether the linked user is a member.
     */
    fun checkBotAccess(chatId: String, onResult: (Boolean, Boolean, Boolean) -> Any?, onError: (String) -> Any?) {
        val id = botId
        if (id == null) {
            getBotInfo({ checkBotAccess(chatId, onResult, onError) }, { onError(it) })
            return
        }
        call("getChatMember", mapOf("chat_id" to chatId, "user_id" to id.toString()), { botMember ->
            val botStatus = (botMember as JSONObject).optString("status")
            val isBotMember = botStatus in MEMBER_STATUSES || botMember.optBoolean("is_member")
            val isBotActive = botStatus == "administrator" || botStatus == "creator"
            val userId = SettingsRepository.getUserId()
            if (userId.isNullOrEmpty()) {
                onResult(isBotMember, isBotActive, false)
            } else {
                call("getChatMember", mapOf("chat_id" to chatId, "user_id" to userId), { userMember ->
                    val userStatus = (userMember as JSONObject).optString("status")
                    onResult(isBotMember, isBotActive, userStatus in MEMBER_STATUSES || userMember.optBoolean("is_member"))
                }, { onError(it) })
            }
        }, { onError(it) })
    }

    /** Sends a text to the chat, signed with the pilot name when one is set. */
    fun sendMessage(chatId: String, text: String) {
        val pilotName = SettingsRepository.getPilotName()
        val signed = if (pilotName.isNullOrBlank()) text else "$pilotName: $text"
        call("sendMessage", mapOf("chat_id" to chatId, "text" to signed),
            { Log.d("TelegramBotHelper", "Message sent to $chatId") },
            { Log.e("TelegramBotHelper", "Message to $chatId not sent: $it") })
    }

    fun sendLocationMessage(chatId: String, latitude: Double, longitude: Double, event: String) {
        call("sendLocation", mapOf("chat_id" to chatId, "latitude" to latitude.toString(), "longitude" to longitude.toString()),
            { Log.d("TelegramBotHelper", "Location for $event sent to $chatId") },
            { Log.e("TelegramBotHelper", "Location for $event to $chatId not sent: $it") })
    }

    /**
     * The device's last known position: the fused provider's, or, when it has none or Google
     * Play services are missing, the newest fix of the enabled location providers.
     */
    fun getCurrentLocation(onSuccess: (Double, Double) -> Any?, onError: (String) -> Any?) {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            onError(context.getString(R.string.permission_location_required))
            return
        }
        val fromProviders = {
            val locationManager = context.getSystemService(LocationManager::class.java)!!
            val location = try {
                locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            } catch (e: SecurityException) {
                null
            }
            handleLocation(onSuccess, onError, this, location)
        }
        val fused = fusedLocationClient
        if (fused == null) {
            fromProviders()
            return
        }
        try {
            fused.lastLocation
                .addOnSuccessListener { location -> if (location != null) handleLocation(onSuccess, onError, this, location) else fromProviders() }
                .addOnFailureListener { fromProviders() }
        } catch (e: SecurityException) {
            fromProviders()
        }
    }

    /**
     * Runs a Telegram task now; the engine and a row's play button call it. SendTelegramPosition
     * sends the device's position to the chat in taskData. SendTelegramMessage and
     * SendMessageAndPosition ("chatId|message") send the position and then the message; without
     * a position the message still goes. onError gets the reason a position is missing.
     */
    fun runTask(taskType: String, taskData: String, event: String, onError: (String) -> Any?) {
        val chatId = taskData.substringBefore("|")
        if (taskType == "SendTelegramPosition") {
            getCurrentLocation({ lat, lon -> sendLocationMessage(chatId, lat, lon, event) }, onError)
            return
        }
        val message = taskData.substringAfter("|", "")
        getCurrentLocation({ lat, lon ->
            sendLocationMessage(chatId, lat, lon, event)
            sendMessage(chatId, message)
        }, { error ->
            sendMessage(chatId, message)
            onError(error)
        })
    }

    /** Opens Telegram on the bot's "add to group" page. */
    fun openTelegramToAddBot(context: Context, botUsername: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + botUsername.removePrefix("@") + "?startgroup=true"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        open(context, intent)
    }

    /** Opens the Telegram app, where the user picks the group to add the bot to. */
    fun openTelegramToSelectGroup(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.getString(R.string.telegram_package_name))
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("tg://"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        open(context, intent)
    }

    private fun open(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("TelegramBotHelper", "Cannot open Telegram: ${e.message}")
        }
    }
}
