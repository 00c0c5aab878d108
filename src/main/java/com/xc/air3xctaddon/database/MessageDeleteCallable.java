/*
 * Deletes one message row by id with the shared delete statement owned by a MessageRepository,
 * returning Unit.INSTANCE. The statement is acquired and bound before the transaction opens and
 * released in the outer finally, so it goes back to the repository even when the delete or the
 * transaction fails.
 */
package com.xc.air3xctaddon.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class MessageDeleteCallable implements Callable {
    public final MessageRepository messageRepository;
    public final long messageId;

    public MessageDeleteCallable(MessageRepository messageRepository, long messageId) {
        this.messageRepository = messageRepository;
        this.messageId = messageId;
    }

    @Override
    public final Object call() {
        SharedSQLiteStatement sharedSQLiteStatement = this.messageRepository.deleteByIdStatement;
        RoomDatabase roomDatabase = this.messageRepository.database;
        SupportSQLiteStatement sqliteStatement = sharedSQLiteStatement.acquire();
        sqliteStatement.bindLong(1, this.messageId);
        try {
            roomDatabase.beginTransaction();
            try {
                // An id that matches no row deletes nothing, and the affected-row count is not
                // checked.
                sqliteStatement.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(sqliteStatement);
        }
    }
}
