/*
 * Reads Task rows from a prepared Room query on a TaskDao's database and returns them as a list.
 * Both codes map the cursor identically, column by column, and differ only in who releases the
 * query. Code 0 releases it in call right after the one read, while any other code leaves it open
 * so the same instance can be called again, and finalize releases it for code 1.
 */
package com.xc.air3xctaddon.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class TaskQueryCallable implements Callable {
    // 0 releases the query after one read, 1 keeps it for repeated (flow) reads
    public final int operation;
    public final RoomSQLiteQuery query;
    public final TaskDao taskDao;

    public TaskQueryCallable(TaskDao taskDao, RoomSQLiteQuery query, int operation) {
        this.operation = operation;
        this.taskDao = taskDao;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (this.operation) {
            case 0: {
                RoomDatabase roomDatabase = this.taskDao.database;
                RoomSQLiteQuery roomSQLiteQuery = this.query;
                // Live cursor, not copied, with no cancellation signal.
                Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
                try {
                    // Indices are looked up by name once per call; a missing column throws
                    // IllegalArgumentException before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int taskTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskType");
                    int taskDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskData");
                    int taskNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskName");
                    int launchInBackgroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "launchInBackground");
                    int safeLandingEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingEnabled");
                    // The safeLanding columns keep their full prefix in SQL while the local index
                    // names shorten them, so match columns by the string, not the variable.
                    int doNotSendTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingDoNotSendTimeout");
                    int soundFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingSoundFile");
                    int volumeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumeType");
                    int volumePercentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumePercentage");
                    int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingPlayCount");
                    int reminderTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingReminderTimeout");
                    int smsPhoneNumbersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsPhoneNumbers");
                    int smsAlwaysSendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsAlwaysSend");
                    // Capacity set to the row count; zero rows give an empty list.
                    ArrayList tasks = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Arguments follow Task's constructor order: id, type, data, name, the two
                        // flags, do-not-send timeout, sound file, volume type, volume percentage,
                        // play count, reminder timeout, phone numbers, always-send flag. Flags are
                        // stored as integers and any nonzero value counts as true, so 0 gives
                        // false and 1 or 2 give true; the five text columns map SQL NULL to null.
                        tasks.add(new Task(cursor.getInt(idIndex), cursor.isNull(taskTypeIndex) ? null : cursor.getString(taskTypeIndex), cursor.isNull(taskDataIndex) ? null : cursor.getString(taskDataIndex), cursor.isNull(taskNameIndex) ? null : cursor.getString(taskNameIndex), cursor.getInt(launchInBackgroundIndex) != 0, cursor.getInt(safeLandingEnabledIndex) != 0, cursor.getInt(doNotSendTimeoutIndex), cursor.isNull(soundFileIndex) ? null : cursor.getString(soundFileIndex), cursor.isNull(volumeTypeIndex) ? null : cursor.getString(volumeTypeIndex), cursor.getInt(volumePercentageIndex), cursor.getInt(playCountIndex), cursor.getInt(reminderTimeoutIndex), cursor.isNull(smsPhoneNumbersIndex) ? null : cursor.getString(smsPhoneNumbersIndex), cursor.getInt(smsAlwaysSendIndex) != 0));
                    }
                    return tasks;
                } finally {
                    // Closing the cursor and then releasing the query in finally means both happen
                    // even if row mapping throws; after this the query is back in Room's pool, so
                    // this instance must not run code 0 twice.
                    cursor.close();
                    roomSQLiteQuery.release();
                }
            }
            // Any code other than 0 takes this branch, with the same row mapping as above.
            default: {
                // The query is reused across calls here and not released; only the cursor is
                // closed, so the query stays valid for each later call.
                Cursor cursor = DBUtil.query(this.taskDao.database, this.query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int taskTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskType");
                    int taskDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskData");
                    int taskNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "taskName");
                    int launchInBackgroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "launchInBackground");
                    int safeLandingEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingEnabled");
                    int doNotSendTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingDoNotSendTimeout");
                    int soundFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingSoundFile");
                    int volumeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumeType");
                    int volumePercentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingVolumePercentage");
                    int playCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingPlayCount");
                    int reminderTimeoutIndex = CursorUtil.getColumnIndexOrThrow(cursor, "safeLandingReminderTimeout");
                    int smsPhoneNumbersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsPhoneNumbers");
                    int smsAlwaysSendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "smsAlwaysSend");
                    ArrayList tasks = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        tasks.add(new Task(cursor.getInt(idIndex), cursor.isNull(taskTypeIndex) ? null : cursor.getString(taskTypeIndex), cursor.isNull(taskDataIndex) ? null : cursor.getString(taskDataIndex), cursor.isNull(taskNameIndex) ? null : cursor.getString(taskNameIndex), cursor.getInt(launchInBackgroundIndex) != 0, cursor.getInt(safeLandingEnabledIndex) != 0, cursor.getInt(doNotSendTimeoutIndex), cursor.isNull(soundFileIndex) ? null : cursor.getString(soundFileIndex), cursor.isNull(volumeTypeIndex) ? null : cursor.getString(volumeTypeIndex), cursor.getInt(volumePercentageIndex), cursor.getInt(playCountIndex), cursor.getInt(reminderTimeoutIndex), cursor.isNull(smsPhoneNumbersIndex) ? null : cursor.getString(smsPhoneNumbersIndex), cursor.getInt(smsAlwaysSendIndex) != 0));
                    }
                    return tasks;
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Finalize releases the kept query for code 1; code 0 already released it in call, so it goes
     * to Object.finalize instead.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.operation) {
            case 1:
                this.query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
