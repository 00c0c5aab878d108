/*
 * Seeds the message table with two entries whose names and texts are read from the context's
 * string resources. It fetches the shared database through getDatabase and inserts the two
 * messages one after the other.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log

class PredefinedMessagesSeeder(private val context: Context) {
    suspend operator fun invoke() {
        // Insert predefined messages
        val messageDatabase = AppDatabase.getDatabase(context).messageDao()

        messageDatabase.insert(Message(
            name = context.getString(R.string.transmitText_To),
            text = context.getString(R.string.startFly),
        ))
        messageDatabase.insert(Message(
            name = context.getString(R.string.landText_To),
            text = context.getString(R.string.textOnTheGroundOutOfForrest),
        ))

        Log.d("AppDatabase", "Inserted predefined messages: Take-off, SafeLanding")
    }
}
