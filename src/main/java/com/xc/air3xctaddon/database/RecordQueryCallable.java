/*
 * Runs one prepared Room query and maps its cursor rows to a list of EventEntity or Message
 * objects, with the integer code picking both the row type and how the untyped repository is cast.
 * The cursor is opened, read row by row and closed inside call, while the query itself is released
 * only in finalize, so one instance can be called more than once with the same query.
 */
package com.xc.air3xctaddon.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class RecordQueryCallable implements Callable {
    // 0 reads events from an EventRepository, anything else reads messages from a MessageRepository
    public final int operation;
    /**
     * Must be an EventRepository for code 0 and a MessageRepository otherwise, or the cast in call
     * throws ClassCastException.
     */
    public final Object repository;
    public final RoomSQLiteQuery query;

    public RecordQueryCallable(Object repository, RoomSQLiteQuery query, int operation) {
        this.operation = operation;
        this.repository = repository;
        this.query = query;
    }

    /**
     * Both branches release the query the same way; call never releases it.
     */
    @Override
    public final void finalize() {
        switch (this.operation) {
            case 0:
                this.query.release();
                return;
            default:
                this.query.release();
                return;
        }
    }

    @Override
    public final Object call() {
        ArrayList list;
        switch (this.operation) {
            case 0: {
                // The false and null arguments ask DBUtil for the live cursor, uncopied, with no
                // cancellation signal.
                Cursor cursor = DBUtil.query(((EventRepository) this.repository).database, this.query, false, null);
                try {
                    // Each lookup throws IllegalArgumentException if the query's result lacks that
                    // column, so the SQL must select all five names.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    // Sized to the row count; a query with no rows returns an empty list, never
                    // null.
                    ArrayList events = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                        events.add(new EventEntity(id, type, cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex), cursor.isNull(categoryIndex) ? null : cursor.getString(categoryIndex)));
                    }
                    return events;
                } finally {
                    cursor.close();
                }
            }
            default: {
                Cursor cursor = DBUtil.query(((MessageRepository) this.repository).database, this.query, false, null);
                try {
                    // Message ids are read as long, unlike the int ids of events.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    ArrayList messages = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        // A NULL content column becomes a null content field; title is handled the
                        // same way a line earlier.
                        if (cursor.isNull(contentIndex)) {
                            list = messages;
                            list.add(new Message(id, title, null));
                        } else {
                            list = messages;
                            list.add(new Message(id, title, cursor.getString(contentIndex)));
                        }
                        messages = list;
                    }
                    return messages;
                } finally {
                    cursor.close();
                }
            }
        }
    }
}
