/*
 * Deletes one message by id from the Room database, then clears the current selection whether or
 * not the delete succeeds. If the delete fails, it puts a localized error text into the shared
 * error state and logs it, so the UI can show the error while the selection still resets.
 */
package com.xc.air3xctaddon.ui

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import com.xc.air3xctaddon.DeleteMessageCallable
import com.xc.air3xctaddon.Message
import com.xc.air3xctaddon.MessageDatabase
import com.xc.air3xctaddon.R

class DeleteMessageAction(
    private val database: MessageDatabase,
    private val message: Message,
    private val context: Context,
    private val selectedState: MutableState<Message?>,
    private val errorState: MutableState<String>
) {
    suspend operator fun invoke() {
        try {
            // The true flag runs the delete callable inside a database transaction.
            CoroutinesRoom.execute(database.db as RoomDatabase, true, DeleteMessageCallable(database, message.id))
            Log.d("AddMessageDialog", "Deleted message: ${message.title}")
            selectedState.value = null
        } catch (e: Exception) {
            // A null exception message becomes an empty string in the formatted text.
            errorState.value = context.getString(R.string.error_deleting_message, e.message ?: "")
            Log.e("AddMessageDialog", "Error deleting message: ${e.message}")
            selectedState.value = null
        }
    }
}
