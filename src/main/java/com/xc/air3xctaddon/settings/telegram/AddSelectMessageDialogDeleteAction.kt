/*
 * Deletes a message through the repository and resets the dialog's shared state that refers to it.
 * On success the pending delete is cleared, and if the deleted message was the selected one, the
 * selection, both fields and their originals go back to empty. On failure a localized error is
 * stored instead.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Message
import com.xc.air3xctaddon.database.MessageRepository

public suspend inline fun deleteMessage(message: Message, messagesRepository: MessageRepository, context: Context, deletingMessage: MutableState<Message?>, selectedMessage: MutableState<Message?>, titleState: MutableState<String>, linkState: MutableState<String>, originalTitle: MutableState<String>, originalContent: MutableState<String>, errorMessage: MutableState<String>): Unit {
    try {
        messagesRepository.deleteMessageById(message.id)
        Log.d("AddMessageDialog", "Deleted message: ${message.title}")
        deletingMessage.value = null
        // Clear the editor if the deleted message was the one being edited.
        if (selectedMessage.value?.id == message.id) {
            selectedMessage.value = null
            titleState.value = ""
            linkState.value = ""
            originalTitle.value = ""
            originalContent.value = ""
        }
    } catch (e: Exception) {
        // When e.message is null, an empty string is passed into the format string.
        errorMessage.value = context.getString(R.string.error_deleting_message, e.message ?: "")
        Log.e("AddMessageDialog", "Error deleting message: ${e.message}")
        // Cleared here as well, so deletingMessage ends as null on both paths.
        deletingMessage.value = null
    }
}
