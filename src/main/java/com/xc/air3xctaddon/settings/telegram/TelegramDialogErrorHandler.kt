/*
 * Handles a fetch failure by stopping the chat loading and setting chatError, then passing that
 * state to onResult. It reads state.value at the moment it is invoked, so the copy starts from the
 * current dialog state and not from a snapshot.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R

/**
 * Обработчик ошибок для диалога Telegram
 */
class TelegramDialogErrorHandler(
    val onResult: (TelegramDialogState) -> Unit,
    val context: Context,
    val state: MutableState<TelegramDialogState>,
    val mode: Int
) : (String?) -> Unit {

    // mode 0 — ошибка получения информации о боте, иначе — ошибка получения чатов
    override fun invoke(error: String?) {
        // Mode 0 puts the error text into the message as it is, even when it is null. Any other
        // mode puts the unknown_error string in place of a null error.
        when (mode) {
            0 -> {
                Log.e("TelegramCommonDialogUtils", "Failed to fetch bot info: $error")
                // Both branches set isLoadingChats to false, so a failure always ends the loading
                // state.
                onResult(
                    state.value.copy(
                        isLoadingChats = false,
                        chatError = context.getString(R.string.telegram_chat_fetch_error, error)
                    )
                )
            }
            else -> {
                Log.e("TelegramCommonDialogUtils", "Failed to fetch chats: $error")
                onResult(
                    state.value.copy(
                        isLoadingChats = false,
                        chatError = context.getString(
                            R.string.telegram_bot_token_not_set,
                            error ?: context.getString(R.string.unknown_error)
                        )
                    )
                )
            }
        }
    }
}
