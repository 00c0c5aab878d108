/*
 * Inserts, updates or deletes one EventConfig through the three Room adapters of an
 * EventConfigDao, chosen by an integer code fixed at construction. Every branch runs its one
 * adapter call between beginTransaction and an endTransaction in finally, marking success only
 * after the call returns, so a failed write is rolled back and its exception passed on. Each
 * branch returns Unit.INSTANCE.
 */
package com.xc.air3xctaddon.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class RecordWriteCallable implements Callable {
    public final EventConfigDao eventConfigDao;
    public final EventConfig eventConfig;
    // 0 inserts, 1 updates, anything else deletes
    public final int operation;

    public RecordWriteCallable(EventConfigDao eventConfigDao, EventConfig event, int operation) {
        this.operation = operation;
        this.eventConfigDao = eventConfigDao;
        this.eventConfig = event;
    }

    @Override
    public final Object call() {
        switch (this.operation) {
            case 0: {
                RoomDatabase roomDatabase = this.eventConfigDao.database;
                EntityInsertionAdapter insertAdapter = this.eventConfigDao.insertAdapter;
                roomDatabase.beginTransaction();
                try {
                    insertAdapter.insert(this.eventConfig);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            // Code 1 only; codes such as 2 or -1 fall through to the delete branch below.
            case 1: {
                RoomDatabase roomDatabase = this.eventConfigDao.database;
                EntityDeletionOrUpdateAdapter updateAdapter = this.eventConfigDao.updateAdapter;
                roomDatabase.beginTransaction();
                try {
                    updateAdapter.handle(this.eventConfig);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            // Delete is the fallback for every code but 0 and 1, so a wrong code removes the row
            // instead of failing.
            default: {
                RoomDatabase roomDatabase = this.eventConfigDao.database;
                EntityDeletionOrUpdateAdapter deleteAdapter = this.eventConfigDao.deleteAdapter;
                roomDatabase.beginTransaction();
                try {
                    // The delete adapter matches the row by the entity's primary key, and the
                    // number of removed rows is ignored.
                    deleteAdapter.handle(this.eventConfig);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
