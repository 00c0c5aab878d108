/*
 * Builds a new message from the current title and body states and inserts it into the Room
 * database inside a transaction. It then calls onSave with the same texts. If the insert throws,
 * onSave is skipped, and a localized error text is stored in the error state and logged.
 */
package com.xc.air3xctaddon.ui

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import com.xc.air3xctaddon.ErrorLogger
import com.xc.air3xctaddon.InsertMessageCallable
import com.xc.air3xctaddon.Message
import com.xc.air3xctaddon.MessageDatabase
import com.xc.air3xctaddon.R

class SaveMessageAction(
    private val database: MessageDatabase,
    private val onSave: (String, String) -> Unit,
    private val context: Context,
    private val titleState: MutableState<String>,
    private val bodyState: MutableState<String>,
    private val errorState: MutableState<String>
) {
    suspend operator fun invoke() {
        try {
            val newMessage = Message(id = 0L, title = titleState.value, body = bodyState.value)
            CoroutinesRoom.execute(database.db as RoomDatabase, true, InsertMessageCallable(1, database, newMessage))
            Log.d("AddMessageDialog", "Saved new message: title=${titleState.value}")
            // Runs only after the insert returns without throwing. It reads the states again
            // instead of the values copied into newMessage.
            onSave(titleState.value, bodyState.value)
        } catch (e: Exception) {
            errorState.value = context.getString(R.string.error_saving_message, e.message ?: "")
            ErrorLogger.logError("Error saving message: ", e.message, "AddMessageDialog")
        }
    }
}
