/*
 * Reads and writes EventConfig rows. Reads go through read, which runs raw SQL and maps each
 * cursor row with toConfig. Writes hand this object to callables that use its adapters and shared
 * statements. Every call goes through CoroutinesRoom: the Boolean flag is true for writes, which
 * Room runs inside a transaction, and false for reads.
 */
package com.xc.air3xctaddon.database

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/** Room access for event_configs. Lists come in position order. */
class EventConfigDao(@JvmField val database: RoomDatabase) {
    @JvmField val insertAdapter = InsertAdapter(database, 4)
    @JvmField val updateAdapter = DeleteUpdateAdapter(database, 7)
    @JvmField val deleteAdapter = DeleteUpdateAdapter(database, 0)
    /**
     * Binds position first, then id, matching the placeholder order of its UPDATE.
     */
    @JvmField val pairUpdateStatement = SharedStatement(database, 0)
    @JvmField val clearStatement = SharedStatement(database, 1)

    /**
     * Re-runs the full ordered read each time a write invalidates event_configs.
     */
    fun observeAll(): Flow<List<EventConfig>> =
        CoroutinesRoom.createFlow(database, false, arrayOf("event_configs"), Callable { read(ALL, null) })

    suspend fun getAll(): List<EventConfig> =
        CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable { read(ALL, null) })

    suspend fun getConfigByTask(taskType: String, taskData: String): EventConfig? =
        CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable {
            // Returns at most one row, or null when no config has this exact taskType and taskData
            // pair.
            read("SELECT * FROM event_configs WHERE taskType = ? AND taskData = ? LIMIT 1", arrayOf(taskType, taskData)).firstOrNull()
        })

    suspend fun insert(config: EventConfig) {
        CoroutinesRoom.execute(database, true, RecordWriteCallable(this, config, 0))
    }

    suspend fun update(config: EventConfig) {
        CoroutinesRoom.execute(database, true, RecordWriteCallable(this, config, 1))
    }

    suspend fun delete(config: EventConfig) {
        CoroutinesRoom.execute(database, true, RecordWriteCallable(this, config, 2))
    }

    suspend fun deleteAll() {
        CoroutinesRoom.execute(database, true, Callable { runStatement(database, clearStatement) })
    }

    /** Moves the config with [id] to [position]. */
    suspend fun updatePosition(id: Int, position: Int) {
        // Position is passed before id, the order of the placeholders in pairUpdateStatement's
        // SQL.
        CoroutinesRoom.execute(database, true, IntPairUpdateTask(this, position, id))
    }

    private fun read(sql: String, args: Array<String>?): List<EventConfig> {
        // The query holds one binding slot per argument; a null args array means none.
        val query = RoomSQLiteQuery.acquire(sql, args?.size ?: 0)
        args?.forEachIndexed { i, a -> query.bindString(i + 1, a) }
        val cursor = query(database, query, false, null)
        try {
            val list = ArrayList<EventConfig>(cursor.count)
            while (cursor.moveToNext()) list.add(toConfig(cursor))
            return list
        } finally {
            cursor.close()
            // Both run even when mapping a row throws, so no cursor or pooled query is left open.
            query.release()
        }
    }

    private fun toConfig(c: Cursor): EventConfig {
        fun i(name: String) = c.getInt(getColumnIndexOrThrow(c, name))
        fun s(name: String): String? = getColumnIndexOrThrow(c, name).let { if (c.isNull(it)) null else c.getString(it) }
        // Integer columns become Booleans when nonzero. A null in a non-null column makes !!
        // throw, and an unknown volumeType name makes valueOf throw.
        return EventConfig(
            i("id"), s("event")!!, s("taskType"), s("taskData"), VolumeType.valueOf(s("volumeType")!!),
            i("volumePercentage"), i("playCount"), i("position"), s("telegramChatId"), s("telegramGroupName"),
            i("launchInBackground") != 0, i("safeLandingEnabled") != 0, i("safeLandingDoNotSendTimeout"),
            s("safeLandingSoundFile")!!, s("safeLandingVolumeType")!!, i("safeLandingVolumePercentage"),
            i("safeLandingPlayCount"), i("safeLandingReminderTimeout"), s("configGroup")!!,
            s("smsPhoneNumbers")!!, i("smsAlwaysSend") != 0
        )
    }

    private companion object {
        const val ALL = "SELECT * FROM event_configs ORDER BY position ASC"
    }
}
