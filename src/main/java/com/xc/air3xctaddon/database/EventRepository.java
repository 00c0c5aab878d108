package com.xc.air3xctaddon.database;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class EventRepository {
    public final RoomDatabase database;
    public final EntityInsertAdapter eventInsertAdapter;
    public final EntityDeleteAdapter eventUpdateAdapter;
    public final EntityDeleteStatement eventDeleteStatement;

    public EventRepository(RoomDatabase database) {
        this.database = database;
        this.eventInsertAdapter = new EntityInsertAdapter(database, 0);
        this.eventUpdateAdapter = new EntityDeleteAdapter(database, 1);
        // The flow query lives as long as the flow and is released in
        // RecordQueryCallable.finalize, not here.
        this.eventDeleteStatement = new EntityDeleteStatement(database, 3);
    }

    public final Flow observeEvents() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM events", 0);
        // createFlow re-emits whenever the "events" table is invalidated, so any write to that
        // table refreshes observers.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"events"}, new RecordQueryCallable(this, query, 0));
    }

    public final Object insertEvent(EventEntity event, Continuation<? super Unit> continuation) {
        // EventWriteCallable opens its own transaction inside the one this call requests.
        return CoroutinesRoom.execute(this.database, true, new EventWriteCallable(this, event, 0), continuation);
    }
}
