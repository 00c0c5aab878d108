package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * Links the user's Telegram account: after the user sends the start command to the bot, it polls
 * the bot's getUpdates for that private message and stores the sender's id (see
 * TelegramResponseCallback). Polls are retried with a linear backoff up to maxAttempts.
 */
class TelegramUserFetcher(
    val context: Context,
    val settingsRepository: SettingsRepository,
    val botToken: String = TelegramBotHelper.BOT_TOKEN
) {
    /** Unix time in seconds when the user was sent to Telegram; earlier messages are ignored. */
    val startedAt: Long get() = validationStartedAt

    companion object {
        @Volatile
        var validationStartedAt = 0L
    }

    /** Starts the validation now and polls for the start command. */
    fun authenticateWithTelegram(
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        attempt: Int,
        maxAttempts: Int,
        lastUpdateId: Long?
    ) {
        validationStartedAt = System.currentTimeMillis() / 1000
        CoroutineScope(Dispatchers.IO).launch {
            fetchUserId(attempt, maxAttempts, lastUpdateId, onSuccess, onError)
        }
    }

    /** Polls again for the start command of the validation already started. */
    suspend fun fetchUser(
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        attempt: Int,
        maxAttempts: Int,
        lastUpdateId: Long?
    ) = fetchUserId(attempt, maxAttempts, lastUpdateId, onSuccess, onError)

    suspend fun fetch(
        onSuccess: (Long) -> Unit,
        onError: (String) -> Unit,
        attempt: Int,
        maxAttempts: Int,
        lastUpdateId: Long?
    ) = fetchUserId(attempt, maxAttempts, lastUpdateId, { onSuccess(it.toLong()) }, onError)

    /** One getUpdates poll after the updates up to lastUpdateId; attempt n waits n times 2 s first. */
    suspend fun fetchUserId(
        attempt: Int,
        maxAttempts: Int,
        lastUpdateId: Long?,
        onUserId: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        if (attempt >= maxAttempts) {
            Log.e("TelegramValidation", "No start command found after $maxAttempts attempts")
            onError(context.getString(R.string.error_no_user_id))
            return
        }
        delay(attempt * 2000L)
        val offset = lastUpdateId?.let { "offset=" + (it + 1) + "&" } ?: ""
        val request = Request.Builder()
            .url(TelegramBotHelper.apiUrl(botToken, "getUpdates") + "?" + offset + "limit=100")
            .build()
        TelegramBotHelper.httpClient.newCall(request)
            .enqueue(TelegramResponseCallback(attempt, this, onUserId, onError, maxAttempts, lastUpdateId))
    }
}
