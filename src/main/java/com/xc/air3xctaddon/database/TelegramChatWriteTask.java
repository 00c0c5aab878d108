/*
 * Writes one TelegramConfiguredChat through the DAO inside a transaction. Variant 0 inserts the
 * chat and returns the new row id. Any other variant deletes the chat and returns Unit. In both
 * cases the transaction is marked successful only after the adapter call returns.
 */
package com.xc.air3xctaddon.database;

import androidx.room.RoomDatabase;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class TelegramChatWriteTask implements Callable {
    /**
     * Chooses the operation in call: 0 inserts the entity, and any other value deletes it.
     */
    public final int variant;
    public final TelegramChatDao dao;
    public final TelegramConfiguredChat entity;

    public TelegramChatWriteTask(TelegramChatDao telegramChatDao, TelegramConfiguredChat telegramConfiguredChat, int i2) {
        this.variant = i2;
        this.dao = telegramChatDao;
        this.entity = telegramConfiguredChat;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Long lInsertAndReturnId;
        switch (this.variant) {
            case 0:
                TelegramChatDao telegramChatDao = this.dao;
                RoomDatabase roomDatabase = telegramChatDao.database;
                roomDatabase.beginTransaction();
                try {
                    // The row id is returned only after the transaction is marked successful, so
                    // an exception from the insert ends the transaction without that mark.
                    lInsertAndReturnId = telegramChatDao.insertAdapter.insertAndReturnId(this.entity);
                    roomDatabase.setTransactionSuccessful();
                    return lInsertAndReturnId;
                } finally {
                    // endTransaction runs on every path. It commits only when
                    // setTransactionSuccessful was reached first.
                    roomDatabase.endTransaction();
                }
            default:
                TelegramChatDao telegramChatDao2 = this.dao;
                RoomDatabase roomDatabase2 = telegramChatDao2.database;
                roomDatabase2.beginTransaction();
                try {
                    // The delete goes through deleteAdapter inside the same kind of transaction as
                    // the insert.
                    telegramChatDao2.deleteAdapter.handle(this.entity);
                    roomDatabase2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase2.endTransaction();
                }
        }
    }
}
