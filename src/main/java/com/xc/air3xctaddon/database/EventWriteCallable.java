/*
 * Writes one EventEntity through the Room adapters held by an EventRepository, with insert or
 * update picked by an integer code fixed at construction. Each branch wraps its single adapter
 * call in a transaction on the repository's database and returns Unit.INSTANCE, the Kotlin unit
 * value, once the transaction has ended.
 */
package com.xc.air3xctaddon.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class EventWriteCallable implements Callable {
    public final EventRepository eventRepository;
    public final EventEntity eventEntity;
    // 0 inserts, anything else updates
    public final int operation;

    public EventWriteCallable(EventRepository eventRepository, EventEntity eventEntity, int operation) {
        this.operation = operation;
        this.eventRepository = eventRepository;
        this.eventEntity = eventEntity;
    }

    @Override
    public final Object call() {
        switch (this.operation) {
            case 0: {
                RoomDatabase roomDatabase = this.eventRepository.database;
                EntityInsertionAdapter insertAdapter = this.eventRepository.eventInsertAdapter;
                // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls the insert back, so the exception reaches the caller with no row
                // written.
                roomDatabase.beginTransaction();
                try {
                    insertAdapter.insert(this.eventEntity);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            default: {
                RoomDatabase roomDatabase = this.eventRepository.database;
                EntityDeletionOrUpdateAdapter updateAdapter = this.eventRepository.eventUpdateAdapter;
                roomDatabase.beginTransaction();
                try {
                    // The count of changed rows that handle returns is dropped, so an entity
                    // matching no row ends without error.
                    updateAdapter.handle(this.eventEntity);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
