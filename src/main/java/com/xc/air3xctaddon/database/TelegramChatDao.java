package com.xc.air3xctaddon.database;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import kotlinx.coroutines.flow.Flow;

/**
 * Room access for telegram_configured_chats.
 */
public final class TelegramChatDao {
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final DeleteUpdateAdapter deleteAdapter;

    public TelegramChatDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new InsertAdapter(database, 3);
        deleteAdapter = new DeleteUpdateAdapter(database, 5);
        new DeleteUpdateAdapter(database, 6);
        new SharedStatement(database, 7);
        new SharedStatement(database, 8);
    }

    public final Flow observeChats() {
        // Sorted by chatTitle so observers get the list in title order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM telegram_configured_chats ORDER BY chatTitle ASC",
                0);
        String[] tableNames = {"telegram_configured_chats"};
        // Variant 0 keeps the query alive so it can be re-run each time the table changes.
        TelegramChatListQuery callable = new TelegramChatListQuery(this, query, 0);
        return CoroutinesRoom.createFlow(database, false, tableNames, callable);
    }
}
