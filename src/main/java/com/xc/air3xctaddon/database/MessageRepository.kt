/*
 * Reads and writes the messages table through Room. Each read acquires a RoomSQLiteQuery. Apart
 * from the observed Flow, each read hands its query to readMessages, which maps cursor rows to
 * Message by column name, then closes the cursor and releases the query. Writes run in a
 * transaction through CoroutinesRoom.execute, using callables built around this repository and its
 * adapters and statements.
 */
package com.xc.air3xctaddon.database

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/** Room access for the predefined messages. */
@Suppress("UNCHECKED_CAST")
class MessageRepository(@JvmField val database: RoomDatabase) {
    @JvmField val messageInsertAdapter = InsertAdapter(database, 1)
    @JvmField val messageUpdateAdapter = DeleteUpdateAdapter(database, 2)
    @JvmField val deleteByIdStatement = SharedStatement(database, 4)
    @JvmField val clearStatement = SharedStatement(database, 5)

    fun observeMessages(): Flow<List<Message>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM messages ORDER BY title ASC", 0)
        // The Flow re-runs the query whenever Room reports a change to the messages table, so
        // collectors get a fresh list sorted by title after every write.
        return CoroutinesRoom.createFlow(database, false, arrayOf("messages"), RecordQueryCallable(this, query, 1)) as Flow<List<Message>>
    }

    fun getMessages(): List<Message> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM messages", 0)
        // This read blocks, and Room's check throws if this thread is inside a suspending
        // transaction; loadDefaultLabel calls it within Dispatchers.IO.
        database.assertNotSuspendingTransaction()
        return readMessages(query)
    }

    suspend fun getMessageByTitle(title: String): Message? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE title = ? LIMIT 1", 1)
        query.bindString(1, title)
        // LIMIT 1 with no ORDER BY means duplicate titles yield whichever row SQLite returns
        // first; no match gives null.
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable { readMessages(query).firstOrNull() })
    }

    private fun readMessages(query: RoomSQLiteQuery): List<Message> {
        val cursor = query(database, query, false, null)
        try {
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val titleIndex = getColumnIndexOrThrow(cursor, "title")
            val contentIndex = getColumnIndexOrThrow(cursor, "content")
            val messages = ArrayList<Message>(cursor.count)
            while (cursor.moveToNext()) {
                messages.add(Message(cursor.getLong(idIndex), cursor.getString(titleIndex), cursor.getString(contentIndex)))
            }
            return messages
        } finally {
            cursor.close()
            // The query is released here, so each acquired query serves exactly one readMessages
            // call.
            query.release()
        }
    }

    suspend fun insertMessage(message: Message): Long {
        return CoroutinesRoom.execute(database, true, MessageInsertCallable(this, message, 0)) as Long
    }

    suspend fun updateMessage(message: Message) {
        CoroutinesRoom.execute(database, true, MessageInsertCallable(this, message, 1))
    }

    suspend fun deleteMessageById(id: Long) {
        CoroutinesRoom.execute(database, true, MessageDeleteCallable(this, id))
    }

    suspend fun deleteAll() {
        CoroutinesRoom.execute(database, true, Callable { runStatement(database, clearStatement) })
    }
}
