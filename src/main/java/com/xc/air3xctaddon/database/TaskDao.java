package com.xc.air3xctaddon.database;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room access for the tasks table. Reads run outside a transaction and the insert runs inside one.
 */
public final class TaskDao {
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final DeleteUpdateAdapter deleteAdapter;
    public final DeleteUpdateAdapter updateAdapter;

    public TaskDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new InsertAdapter(database, 2);
        deleteAdapter = new DeleteUpdateAdapter(database, 3);
        updateAdapter = new DeleteUpdateAdapter(database, 4);
        new SharedStatement(database, 6);
    }

    public final Flow observeTasks() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tasks", 0);
        String[] tableNames = {"tasks"};
        TaskListQuery callable = new TaskListQuery(this, query, 1);
        // The flow re-runs the query whenever the tasks table changes.
        return CoroutinesRoom.createFlow(database, false, tableNames, callable);
    }

    public final Object getTasks(Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tasks", 0);
        // The signal lets coroutine cancellation abort a query that is still running.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        TaskListQuery callable = new TaskListQuery(this, query, 0);
        return CoroutinesRoom.execute(database, false, signal, callable, continuation);
    }

    public final Object insertTask(Task task, Continuation continuation) {
        TaskWriteTask callable = new TaskWriteTask(this, task, 0);
        // true asks Room to run the write inside a transaction.
        return CoroutinesRoom.execute(database, true, callable, continuation);
    }
}
