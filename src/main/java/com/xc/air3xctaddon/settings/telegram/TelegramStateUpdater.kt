/*
 * Wraps a callback and a shared state holder as a one-argument function whose behavior depends on
 * kind. Kinds 0 and 1 treat the holder as a TelegramDialogState, while any other kind passes a
 * user id on and then sets the holder to false.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState

class TelegramStateUpdater(val callback: (Any?) -> Unit, stateHolder: MutableState<*>, val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    val state = stateHolder as MutableState<Any?>

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val botInfo = value as TelegramBotInfo
                Log.d("TelegramCommonDialogUtils", "Bot info fetched: ${botInfo.username}, ${botInfo.id}")
                state.value = (state.value as TelegramDialogState).copy(botInfo = botInfo)
                // Kind 0 stores the new bot info in the holder first, so the callback gets the
                // value just written.
                callback(state.value as TelegramDialogState)
            }
            1 -> {
                val chats = value as List<*>
                Log.d("TelegramCommonDialogUtils", "Chats fetched: ${chats.size}")
                val newState = (state.value as TelegramDialogState).copy(
                    isLoading = false,
                    fetchedChats = chats,
                )
                // Kind 1 leaves the holder untouched and only passes the copy, with loading
                // cleared, to the callback.
                callback(newState)
            }
            2 -> {
                val userId = value as String
                callback(userId)
                state.value = false
            }
            else -> {
                val userId = value as String
                callback(userId)
                state.value = false
            }
        }
    }
}
