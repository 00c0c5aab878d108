package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Message
import com.xc.air3xctaddon.database.MessageRepository

/**
 * messagesRepository is cast to MessageRepository. Any other type throws ClassCastException, and the
 * catch reports it through onError.
 */
public suspend inline fun saveMessage(existingMessage: Message?, title: String, link: String, messagesRepository: Any?, onMessageSaved: (String, String) -> Unit, onError: (String) -> Unit, context: Context): Unit {
    try {
        // Update the edited message, or insert a new one when nothing is selected.
        if (existingMessage != null) {
            // copy keeps the id and every other field, and replaces only title and content.
            val updated = existingMessage.copy(title = title, content = link)
            (messagesRepository as MessageRepository).updateMessage(updated)
            Log.d("AddMessageDialog", "Updated message: title=${title}")
        } else {
            (messagesRepository as MessageRepository).insertMessage(Message(title = title, content = link))
            Log.d("AddMessageDialog", "Saved new message: title=${title}")
        }
        // Runs only after the write succeeds. On failure, onError is called instead.
        onMessageSaved(title, link)
    } catch (e: Exception) {
        onError(context.getString(R.string.error_saving_message, e.message ?: ""))
        Log.e("AddMessageDialog", "Error saving message: ${e.message}")
    }
}
