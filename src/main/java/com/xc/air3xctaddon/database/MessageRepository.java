package com.xc.air3xctaddon.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class MessageRepository {
    public final RoomDatabase database;
    public final EntityInsertAdapter messageInsertAdapter;
    public final EntityDeleteAdapter messageUpdateAdapter;
    public final EntityDeleteStatement deleteByIdStatement;
    public final EntityDeleteStatement clearStatement;

    public MessageRepository(RoomDatabase database) {
        this.database = database;
        this.messageInsertAdapter = new EntityInsertAdapter(database, 1);
        this.messageUpdateAdapter = new EntityDeleteAdapter(database, 2);
        this.deleteByIdStatement = new EntityDeleteStatement(database, 4);
        this.clearStatement = new EntityDeleteStatement(database, 5);
    }

    public final Flow observeMessages() {
        // Sorted by title for display, unlike getMessages, which returns rows in table order.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages ORDER BY title ASC", 0);
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"messages"}, new RecordQueryCallable(this, query, 1));
    }

    /**
     * This is a blocking read that returns a snapshot, not a flow.
     */
    public final ArrayList getMessages() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM messages", 0);
        RoomDatabase roomDatabase = this.database;
        // This throws if called from inside a suspending transaction, where a blocking read here
        // would not be allowed.
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            ArrayList messages = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                messages.add(new PredefinedMessage(id, title, cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex)));
            }
            // This query is acquired per call, so it is released here on both the normal and the
            // failing path, and is never left to a finalizer.
            cursor.close();
            query.release();
            return messages;
        } catch (Throwable th) {
            cursor.close();
            query.release();
            throw th;
        }
    }

    public final Object insertMessage(PredefinedMessage message, Continuation<? super Long> continuation) {
        // MessageInsertCallable opens its own transaction inside the one this call requests.
        return CoroutinesRoom.execute(this.database, true, new MessageInsertCallable(this, message, 0), continuation);
    }
}
