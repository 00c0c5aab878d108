/*
 * Reads and writes of the events table go through CoroutinesRoom: observeEvents returns a Flow
 * that Room queries again whenever the events table changes, and the delete methods hand a shared
 * statement to runStatement, which binds, runs and releases it inside one transaction.
 */
package com.xc.air3xctaddon.database

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/** Room access for the events table (the user's own events beside the built-in ones). */
@Suppress("UNCHECKED_CAST")
class EventRepository(@JvmField val database: RoomDatabase) {
    @JvmField val eventInsertAdapter = InsertAdapter(database, 0)
    /**
     * Kind 1 binds all five event columns, then the id for its WHERE clause.
     */
    @JvmField val eventUpdateAdapter = DeleteUpdateAdapter(database, 1)
    @JvmField val eventDeleteStatement = SharedStatement(database, 3)
    @JvmField val clearStatement = SharedStatement(database, 2)

    fun observeEvents(): Flow<List<EventEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM events", 0)
        // false runs the read outside a transaction; listing events makes the Flow emit after each
        // write to that table.
        return CoroutinesRoom.createFlow(database, false, arrayOf("events"), RecordQueryCallable(this, query, 0)) as Flow<List<EventEntity>>
    }

    suspend fun insertEvent(event: EventEntity) {
        CoroutinesRoom.execute(database, true, EventWriteCallable(this, event, 0))
    }

    /** Deletes every event with this name. */
    suspend fun deleteEvent(name: String) {
        CoroutinesRoom.execute(database, true, Callable { runStatement(database, eventDeleteStatement, name) })
    }

    suspend fun deleteAllEvents() {
        CoroutinesRoom.execute(database, true, Callable { runStatement(database, clearStatement) })
    }
}

/** Binds [args] to the shared statement, runs it in a transaction and hands it back. */
internal fun runStatement(database: RoomDatabase, statement: androidx.room.SharedSQLiteStatement, vararg args: Any) {
    val bound = statement.acquire()
    // Arguments bind from index 1: a String as text, anything else as its Number's long, so Int 5
    // binds as 5L.
    args.forEachIndexed { i, a -> if (a is String) bound.bindString(i + 1, a) else bound.bindLong(i + 1, (a as Number).toLong()) }
    try {
        database.beginTransaction()
        try {
            bound.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            // Commits only when setTransactionSuccessful ran; a thrown update rolls back.
            database.endTransaction()
        }
    } finally {
        // Hands the statement back even when the update or transaction throws.
        statement.release(bound)
    }
}
