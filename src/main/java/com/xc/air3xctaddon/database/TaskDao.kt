/*
 * Gives Room access to the tasks table. Reads share TaskQueryCallable, and writes run in a
 * transaction through TaskWriteCallable, whose last argument differs for insert, update and
 * delete. save picks insert or update by id.
 */
package com.xc.air3xctaddon.database

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
class TaskDao(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = InsertAdapter(database, 2)
    @JvmField val deleteAdapter = DeleteUpdateAdapter(database, 3)
    @JvmField val updateAdapter = DeleteUpdateAdapter(database, 4)

    fun observeTasks(): Flow<List<Task>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM tasks", 0)
        // Emits the whole table again each time Room sees a write to tasks.
        return CoroutinesRoom.createFlow(database, false, arrayOf("tasks"), TaskQueryCallable(this, query, 1)) as Flow<List<Task>>
    }

    suspend fun getTasks(): List<Task> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM tasks", 0)
        val signal = createCancellationSignal()
        // Suspends on Room's executor, and the cancellation signal lets a cancelled coroutine stop
        // the query.
        return CoroutinesRoom.execute(database, false, signal, TaskQueryCallable(this, query, 0)) as List<Task>
    }

    suspend fun insertTask(task: Task) {
        CoroutinesRoom.execute(database, true, TaskWriteCallable(this, task, 0))
    }

    suspend fun updateTask(task: Task) {
        CoroutinesRoom.execute(database, true, TaskWriteCallable(this, task, 1))
    }

    suspend fun deleteTask(task: Task) {
        CoroutinesRoom.execute(database, true, TaskWriteCallable(this, task, 2))
    }

    /** Inserts a new task (id 0) or updates the stored one with the same id. */
    suspend fun save(task: Task) = if (task.id == 0) insertTask(task) else updateTask(task)

    suspend fun delete(task: Task) = deleteTask(task)
}
