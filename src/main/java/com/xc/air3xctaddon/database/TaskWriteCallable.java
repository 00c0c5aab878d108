/*
 * Applies one insert, update or delete for a Task through the adapters held by a TaskDao, with the
 * operation picked by an integer code given at construction. Each path opens a transaction on the
 * DAO's database, runs one adapter call, marks the transaction successful and ends it in finally,
 * so an exception leaves the table unchanged and reaches the caller; success returns
 * Unit.INSTANCE.
 */
package com.xc.air3xctaddon.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class TaskWriteCallable implements Callable {
    public final TaskDao taskDao;
    public final Task task;
    // 0 inserts, 1 updates, anything else deletes
    public final int operation;

    public TaskWriteCallable(TaskDao taskDao, Task task, int operation) {
        this.operation = operation;
        this.taskDao = taskDao;
        this.task = task;
    }

    @Override
    public final Object call() {
        switch (this.operation) {
            case 0: {
                RoomDatabase roomDatabase = this.taskDao.database;
                EntityInsertionAdapter insertAdapter = this.taskDao.insertAdapter;
                roomDatabase.beginTransaction();
                try {
                    // The new row's id is not returned here; a caller needing it must read it
                    // back.
                    insertAdapter.insert(this.task);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            case 1: {
                RoomDatabase roomDatabase = this.taskDao.database;
                EntityDeletionOrUpdateAdapter updateAdapter = this.taskDao.updateAdapter;
                roomDatabase.beginTransaction();
                try {
                    updateAdapter.handle(this.task);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            // Codes other than 0 and 1 all reach this delete branch.
            default: {
                RoomDatabase roomDatabase = this.taskDao.database;
                EntityDeletionOrUpdateAdapter deleteAdapter = this.taskDao.deleteAdapter;
                roomDatabase.beginTransaction();
                try {
                    // Rows are matched by the task's primary key; a task with no stored row
                    // deletes nothing.
                    deleteAdapter.handle(this.task);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
