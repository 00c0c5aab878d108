/*
 * Removes one stored message by its id through the DAO and clears the shared selection whether or
 * not the delete succeeds. A localized error is written into the error state only when the delete
 * throws.
 */
package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Message
import com.xc.air3xctaddon.database.MessageDao

suspend fun deleteMessage(
    database: MessageDao,
    message: Message,
    context: Context,
    selectedMessage: MutableState<Message?>,
    errorState: MutableState<String?>
) {
    try {
        database.deleteMessageById(message.id)
        // 确认删除操作的日志
        Log.d("AddMessageDialog", "Deleted message: ${message.title}")

        // 在删除操作完成后清除选中状态
        selectedMessage.value = null
    } catch (e: Exception) {
        // A null exception message is passed to the format string as empty text.
        errorState.value = context.getString(R.string.error_deleting_message, e.message ?: "")
        Log.e("AddMessageDialog", "Error deleting message: ${e.message}")
        // 错误情况下也清除选中状态
        selectedMessage.value = null
    }
}
