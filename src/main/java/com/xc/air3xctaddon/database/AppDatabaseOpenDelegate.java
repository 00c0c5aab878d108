/*
 * Connects the Room open helper to this app's database. It creates and drops the five entity
 * tables, and it checks on open that each table matches the expected columns. Lifecycle events are
 * passed on to the registered database callbacks. On open, the delegate first stores the database
 * handle and sets up invalidation tracking, and only then notifies the callbacks.
 */
package com.xc.air3xctaddon.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppDatabaseOpenDelegate extends RoomOpenHelper.Delegate {
    /**
     * Owner of the callback lists and of the open database handle, which the lifecycle methods
     * below read and set.
     */
    public final AppDatabase_Impl database;

    public AppDatabaseOpenDelegate(AppDatabase_Impl appDatabase_Impl) {
        // Passes schema version 19 to Room. It must change together with the table definitions in
        // createAllTables and onValidateSchema.
        super(19);
        this.database = appDatabase_Impl;
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Every CREATE uses IF NOT EXISTS, so running this on a database that already has some of
        // the tables leaves those tables unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_configs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event` TEXT NOT NULL, `taskType` TEXT, `taskData` TEXT, `volumeType` TEXT NOT NULL, `volumePercentage` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `position` INTEGER NOT NULL, `telegramChatId` TEXT, `telegramGroupName` TEXT, `launchInBackground` INTEGER NOT NULL, `safeLandingEnabled` INTEGER NOT NULL, `safeLandingDoNotSendTimeout` INTEGER NOT NULL, `safeLandingSoundFile` TEXT NOT NULL, `safeLandingVolumeType` TEXT NOT NULL, `safeLandingVolumePercentage` INTEGER NOT NULL, `safeLandingPlayCount` INTEGER NOT NULL, `safeLandingReminderTimeout` INTEGER NOT NULL, `configGroup` TEXT NOT NULL, `smsPhoneNumbers` TEXT NOT NULL, `smsAlwaysSend` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `displayName` TEXT NOT NULL, `category` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskType` TEXT NOT NULL, `taskData` TEXT NOT NULL, `taskName` TEXT NOT NULL, `launchInBackground` INTEGER NOT NULL, `safeLandingEnabled` INTEGER NOT NULL, `safeLandingDoNotSendTimeout` INTEGER NOT NULL, `safeLandingSoundFile` TEXT NOT NULL, `safeLandingVolumeType` TEXT NOT NULL, `safeLandingVolumePercentage` INTEGER NOT NULL, `safeLandingPlayCount` INTEGER NOT NULL, `safeLandingReminderTimeout` INTEGER NOT NULL, `smsPhoneNumbers` TEXT NOT NULL, `smsAlwaysSend` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `telegram_configured_chats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` TEXT NOT NULL, `chatTitle` TEXT NOT NULL, `isGroup` INTEGER NOT NULL, `dateConfigured` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row, which is
        // overwritten each time tables are created.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0ff01adb33d4c1d261e3acf27305eab7')");
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Only the five entity tables are dropped here, and room_master_table is kept.
        db.execSQL("DROP TABLE IF EXISTS `event_configs`");
        db.execSQL("DROP TABLE IF EXISTS `events`");
        db.execSQL("DROP TABLE IF EXISTS `tasks`");
        db.execSQL("DROP TABLE IF EXISTS `messages`");
        db.execSQL("DROP TABLE IF EXISTS `telegram_configured_chats`");
        // Callbacks get onDestructiveMigration only after all five drops succeed. A null list
        // means no callbacks are registered and is skipped.
        List list = AppDatabase_Impl.getCallbacks(this.database);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Runs only the registered onCreate callbacks. Table creation itself happens in
        // createAllTables, and a null list is skipped.
        List list = AppDatabase_Impl.getCallbacksList(this.database);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onCreate(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // The database handle is stored and invalidation tracking is set up before any onOpen
        // callback runs, so callbacks start only after both steps.
        AppDatabase_Impl.setDatabase(this.database, db);
        AppDatabase_Impl.initInvalidationTracker(this.database, db);
        // getCallbacksView is a third accessor for the callback list. A null result skips
        // notification, as in the other lifecycle methods.
        List list = AppDatabase_Impl.getCallbacksView(this.database);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onOpen(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Before a migration runs, Room's DBUtil removes any FTS sync triggers from the database.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Each Column is built from name, SQL type, NOT NULL flag, primary key position (1 for id,
        // 0 otherwise), default value (none) and origin. The map is sized for the 21 event_configs
        // columns.
        HashMap hashMap = new HashMap(21);
        hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
        // taskType and taskData are nullable here, but in the tasks table the same names are NOT
        // NULL.
        hashMap.put("taskType", new TableInfo.Column("taskType", "TEXT", false, 0, null, 1));
        hashMap.put("taskData", new TableInfo.Column("taskData", "TEXT", false, 0, null, 1));
        hashMap.put("volumeType", new TableInfo.Column("volumeType", "TEXT", true, 0, null, 1));
        hashMap.put("volumePercentage", new TableInfo.Column("volumePercentage", "INTEGER", true, 0, null, 1));
        hashMap.put("playCount", new TableInfo.Column("playCount", "INTEGER", true, 0, null, 1));
        hashMap.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        hashMap.put("telegramChatId", new TableInfo.Column("telegramChatId", "TEXT", false, 0, null, 1));
        hashMap.put("telegramGroupName", new TableInfo.Column("telegramGroupName", "TEXT", false, 0, null, 1));
        hashMap.put("launchInBackground", new TableInfo.Column("launchInBackground", "INTEGER", true, 0, null, 1));
        hashMap.put("safeLandingEnabled", new TableInfo.Column("safeLandingEnabled", "INTEGER", true, 0, null, 1));
        hashMap.put("safeLandingDoNotSendTimeout", new TableInfo.Column("safeLandingDoNotSendTimeout", "INTEGER", true, 0, null, 1));
        hashMap.put("safeLandingSoundFile", new TableInfo.Column("safeLandingSoundFile", "TEXT", true, 0, null, 1));
        hashMap.put("safeLandingVolumeType", new TableInfo.Column("safeLandingVolumeType", "TEXT", true, 0, null, 1));
        hashMap.put("safeLandingVolumePercentage", new TableInfo.Column("safeLandingVolumePercentage", "INTEGER", true, 0, null, 1));
        hashMap.put("safeLandingPlayCount", new TableInfo.Column("safeLandingPlayCount", "INTEGER", true, 0, null, 1));
        hashMap.put("safeLandingReminderTimeout", new TableInfo.Column("safeLandingReminderTimeout", "INTEGER", true, 0, null, 1));
        hashMap.put("configGroup", new TableInfo.Column("configGroup", "TEXT", true, 0, null, 1));
        hashMap.put("smsPhoneNumbers", new TableInfo.Column("smsPhoneNumbers", "TEXT", true, 0, null, 1));
        hashMap.put("smsAlwaysSend", new TableInfo.Column("smsAlwaysSend", "INTEGER", true, 0, null, 1));
        // The two empty sets mean no foreign keys and no indices are expected, so any that exist
        // on disk make the comparison fail.
        TableInfo tableInfo = new TableInfo("event_configs", hashMap, new HashSet(0), new HashSet(0));
        TableInfo tableInfo2 = TableInfo.read(db, "event_configs");
        // TableInfo.read returns what the database actually holds, and equals compares it with the
        // expected description. For example, an old event_configs without smsAlwaysSend reads back
        // 20 columns, the two differ, and validation stops with a failure.
        if (!tableInfo.equals(tableInfo2)) {
            // The message names the table and its entity class and lists both the expected and the
            // found description. Tables after the first mismatch are not checked.
            return new RoomOpenHelper.ValidationResult(false, "event_configs(com.xc.air3xctaddon.database.EventConfig).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfo2);
        }
        // The events table has five columns, and only category may be null.
        HashMap hashMap2 = new HashMap(5);
        hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap2.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        hashMap2.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        hashMap2.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
        hashMap2.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        TableInfo tableInfo3 = new TableInfo("events", hashMap2, new HashSet(0), new HashSet(0));
        TableInfo tableInfo4 = TableInfo.read(db, "events");
        if (!tableInfo3.equals(tableInfo4)) {
            return new RoomOpenHelper.ValidationResult(false, "events(com.xc.air3xctaddon.database.EventEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfo4);
        }
        // The tasks table expects 14 columns, all NOT NULL except the id key.
        HashMap hashMap3 = new HashMap(14);
        hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap3.put("taskType", new TableInfo.Column("taskType", "TEXT", true, 0, null, 1));
        hashMap3.put("taskData", new TableInfo.Column("taskData", "TEXT", true, 0, null, 1));
        hashMap3.put("taskName", new TableInfo.Column("taskName", "TEXT", true, 0, null, 1));
        hashMap3.put("launchInBackground", new TableInfo.Column("launchInBackground", "INTEGER", true, 0, null, 1));
        hashMap3.put("safeLandingEnabled", new TableInfo.Column("safeLandingEnabled", "INTEGER", true, 0, null, 1));
        hashMap3.put("safeLandingDoNotSendTimeout", new TableInfo.Column("safeLandingDoNotSendTimeout", "INTEGER", true, 0, null, 1));
        hashMap3.put("safeLandingSoundFile", new TableInfo.Column("safeLandingSoundFile", "TEXT", true, 0, null, 1));
        hashMap3.put("safeLandingVolumeType", new TableInfo.Column("safeLandingVolumeType", "TEXT", true, 0, null, 1));
        hashMap3.put("safeLandingVolumePercentage", new TableInfo.Column("safeLandingVolumePercentage", "INTEGER", true, 0, null, 1));
        hashMap3.put("safeLandingPlayCount", new TableInfo.Column("safeLandingPlayCount", "INTEGER", true, 0, null, 1));
        hashMap3.put("safeLandingReminderTimeout", new TableInfo.Column("safeLandingReminderTimeout", "INTEGER", true, 0, null, 1));
        hashMap3.put("smsPhoneNumbers", new TableInfo.Column("smsPhoneNumbers", "TEXT", true, 0, null, 1));
        hashMap3.put("smsAlwaysSend", new TableInfo.Column("smsAlwaysSend", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo5 = new TableInfo("tasks", hashMap3, new HashSet(0), new HashSet(0));
        TableInfo tableInfo6 = TableInfo.read(db, "tasks");
        if (!tableInfo5.equals(tableInfo6)) {
            return new RoomOpenHelper.ValidationResult(false, "tasks(com.xc.air3xctaddon.database.Task).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfo6);
        }
        // The messages table has three columns: id, title and content.
        HashMap hashMap4 = new HashMap(3);
        hashMap4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap4.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashMap4.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        TableInfo tableInfo7 = new TableInfo("messages", hashMap4, new HashSet(0), new HashSet(0));
        TableInfo tableInfo8 = TableInfo.read(db, "messages");
        if (!tableInfo7.equals(tableInfo8)) {
            return new RoomOpenHelper.ValidationResult(false, "messages(com.xc.air3xctaddon.database.Message).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tableInfo8);
        }
        // isGroup is stored as INTEGER and dateConfigured as INTEGER, matching how the chat list
        // query reads them back as int and long.
        HashMap hashMap5 = new HashMap(5);
        hashMap5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap5.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 0, null, 1));
        hashMap5.put("chatTitle", new TableInfo.Column("chatTitle", "TEXT", true, 0, null, 1));
        hashMap5.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0, null, 1));
        hashMap5.put("dateConfigured", new TableInfo.Column("dateConfigured", "INTEGER", true, 0, null, 1));
        TableInfo tableInfo9 = new TableInfo("telegram_configured_chats", hashMap5, new HashSet(0), new HashSet(0));
        TableInfo tableInfo10 = TableInfo.read(db, "telegram_configured_chats");
        // The check is inverted only for the last table: a match here means all five tables
        // passed, so the result is valid with no message.
        if (tableInfo9.equals(tableInfo10)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        // A mismatch in the last table is reported the same way as the earlier ones.
        return new RoomOpenHelper.ValidationResult(false, "telegram_configured_chats(com.xc.air3xctaddon.database.TelegramConfiguredChat).\n Expected:\n" + tableInfo9 + "\n Found:\n" + tableInfo10);
    }
}
