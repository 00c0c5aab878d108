/*
 * Inserts or updates one Message through the Room adapters of a MessageRepository, each write in
 * its own transaction on the repository's database. The integer code chosen at construction also
 * sets the result type: the insert path returns a Long row id and the update path returns
 * Unit.INSTANCE, so callers must cast according to the code they passed.
 */
package com.xc.air3xctaddon.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class MessageInsertCallable implements Callable {
    public final MessageRepository messageRepository;
    public final Message message;
    // 0 inserts and returns the new row id, anything else updates
    public final int operation;

    public MessageInsertCallable(MessageRepository messageRepository, Message message, int operation) {
        this.operation = operation;
        this.messageRepository = messageRepository;
        this.message = message;
    }

    @Override
    public final Object call() {
        switch (this.operation) {
            case 0: {
                RoomDatabase roomDatabase = this.messageRepository.database;
                EntityInsertionAdapter insertAdapter = this.messageRepository.messageInsertAdapter;
                roomDatabase.beginTransaction();
                try {
                    // The id is taken inside the transaction but handed back only after
                    // endTransaction runs in finally; if the insert throws, nothing is returned
                    // and the transaction rolls back.
                    Long insertedId = insertAdapter.insertAndReturnId(this.message);
                    roomDatabase.setTransactionSuccessful();
                    return insertedId;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            default: {
                RoomDatabase roomDatabase = this.messageRepository.database;
                EntityDeletionOrUpdateAdapter updateAdapter = this.messageRepository.messageUpdateAdapter;
                roomDatabase.beginTransaction();
                try {
                    updateAdapter.handle(this.message);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
