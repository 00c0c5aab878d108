/*
 * Reads every row of a TelegramChatDao query into a list of TelegramConfiguredChat objects. Both
 * variants map rows the same way: columns are found by name, null text columns become null,
 * isGroup becomes true when non-zero, and dateConfigured is read as a long. The variants differ
 * only in when the query is released. Variant 0 keeps the query across calls and releases it in
 * finalize. Any other variant releases it at the end of its call.
 */
package com.xc.air3xctaddon.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class TelegramChatListQuery implements Callable {
    /**
     * Chooses when query is released: 0 in finalize, and any other value right after the single
     * read in call.
     */
    public final int variant;
    public final TelegramChatDao dao;
    public final RoomSQLiteQuery query;

    public TelegramChatListQuery(TelegramChatDao telegramChatDao, RoomSQLiteQuery roomSQLiteQuery, int i2) {
        this.variant = i2;
        this.dao = telegramChatDao;
        this.query = roomSQLiteQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int columnIndexOrThrow5;
        String string;
        switch (this.variant) {
            case 0:
                // The query is kept for repeated flow emissions and released in finalize()
                Cursor query = DBUtil.query(this.dao.database, this.query, false, null);
                try {
                    // Column positions are looked up by name. A missing column throws before any
                    // row is read, and the cursor is still closed.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "chatId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "chatTitle");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "isGroup");
                    columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "dateConfigured");
                    // The list is sized to the cursor's row count, so an empty result returns an
                    // empty list, not null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        int i2 = query.getInt(columnIndexOrThrow);
                        if (query.isNull(columnIndexOrThrow2)) {
                            string = null;
                        } else {
                            string = query.getString(columnIndexOrThrow2);
                        }
                        // isGroup maps any non-zero value to true. For example, 1 or 5 give true
                        // and 0 gives false.
                        arrayList.add(new TelegramConfiguredChat(i2, string, query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4) != 0, query.getLong(columnIndexOrThrow5)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed on every path, but query is not released, so variant 0
                    // can run it again.
                    query.close();
                }
            default:
                Cursor query2 = DBUtil.query(this.dao.database, this.query, false, null);
                try {
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query2, "id");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query2, "chatId");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query2, "chatTitle");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query2, "isGroup");
                    columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query2, "dateConfigured");
                    ArrayList arrayList2 = new ArrayList(query2.getCount());
                    while (query2.moveToNext()) {
                        int i3 = query2.getInt(columnIndexOrThrow6);
                        if (query2.isNull(columnIndexOrThrow7)) {
                            string = null;
                        } else {
                            string = query2.getString(columnIndexOrThrow7);
                        }
                        arrayList2.add(new TelegramConfiguredChat(i3, string, query2.isNull(columnIndexOrThrow8) ? null : query2.getString(columnIndexOrThrow8), query2.getInt(columnIndexOrThrow9) != 0, query2.getLong(columnIndexOrThrow5)));
                    }
                    return arrayList2;
                } finally {
                    query2.close();
                    // The query is released after the cursor is closed, even when reading fails,
                    // so this task no longer holds it after call.
                    this.query.release();
                }
        }
    }

    @Override // java.lang.Object
    public final void finalize() throws Throwable {
        switch (this.variant) {
            case 0:
                this.query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
