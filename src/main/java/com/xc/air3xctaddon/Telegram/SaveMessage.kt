/*
 * Builds a new message from the current title and text states and inserts it through the DAO. It
 * then reports the same title and text to the onSave callback.
 */
package com.xc.air3xctaddon.Telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Message
import com.xc.air3xctaddon.database.MessageDao

suspend fun saveMessage(
    database: MessageDao,
    onSave: (String, String) -> Unit,
    context: Context,
    titleState: MutableState<String>,
    textState: MutableState<String>,
    errorState: MutableState<String?>
) {
    try {
        // 创建新的消息对象，ID由Room自动生成
        val newMessage = Message(
            id = 0L,
            title = titleState.value,
            text = textState.value
        )

        // 保存消息
        database.insertMessage(newMessage)
        Log.d("AddMessageDialog", "Saved new message: title=${titleState.value}")

        // Runs only after the insert returns without throwing. An exception from onSave itself is
        // also caught below and shown as a save error.
        onSave.invoke(titleState.value, textState.value)
    } catch (e: Exception) {
        errorState.value = context.getString(R.string.error_saving_message, e.message ?: "")
        Log.e("AddMessageDialog", "Error saving message: ${e.message}")
    }
}
