/*
 * Runs one update through the DAO's shared pairUpdateStatement, binding first and second as its
 * two arguments, inside a database transaction. The statement is returned to the DAO even when the
 * update or the transaction fails, and the task returns Unit.
 */
package com.xc.air3xctaddon.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class IntPairUpdateTask implements Callable {
    public final EventConfigDao dao;
    public final int first;
    public final int second;

    public IntPairUpdateTask(EventConfigDao eventConfigDao, int i2, int i3) {
        this.dao = eventConfigDao;
        this.first = i2;
        this.second = i3;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        EventConfigDao dao = this.dao;
        SharedSQLiteStatement statement = dao.pairUpdateStatement;
        RoomDatabase database = dao.database;
        androidx.sqlite.db.SupportSQLiteStatement boundStatement = statement.acquire();
        // first fills the statement's first placeholder and second the next one, so the argument
        // order must match the SQL.
        boundStatement.bindLong(1, this.first);
        boundStatement.bindLong(2, second);
        try {
            database.beginTransaction();
            try {
                boundStatement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Releasing in the outer finally gives the shared statement back to the DAO after the
            // transaction ends, whether it committed or not.
            statement.release(boundStatement);
        }
        return Unit.INSTANCE;
    }
}
