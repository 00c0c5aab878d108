/*
 * Supplies the concrete AppDatabase. Each DAO accessor creates its object once and caches it.
 * createOpenHelper connects the SQLite open helper to Room through RoomOpenHelper and
 * AppDatabaseOpenDelegate, and clearAllTables empties the five tables. The delegate needs
 * RoomDatabase's protected callback list and database field, which the companion exposes through
 * the private callbacks and attach. No auto-migrations are declared, so schema changes come only
 * from the migrations that AppDatabase registers.
 */
package com.xc.air3xctaddon.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

class AppDatabase_Impl : AppDatabase() {
    @Volatile
    private var _eventConfigDao: EventConfigDao? = null

    @Volatile
    private var _odlTaskDao: TaskDao? = null

    @Volatile
    private var _eventDao: EventRepository? = null

    @Volatile
    private var _messageDao: MessageRepository? = null

    @Volatile
    private var _telegramChatDao: TelegramChatDao? = null

    /**
     * The same double-checked pattern is used by all five accessors. The cached DAO is returned if
     * it is set; otherwise the field is checked again under the database's own monitor, so two
     * threads cannot both construct one. All five accessors share that one monitor.
     */
    override fun eventConfigDao(): EventConfigDao {
        _eventConfigDao?.let { return it }
        synchronized(this) {
            if (_eventConfigDao == null) {
                _eventConfigDao = EventConfigDao(this)
            }
            return _eventConfigDao!!
        }
    }

    override fun taskDao(): TaskDao {
        _odlTaskDao?.let { return it }
        synchronized(this) {
            if (_odlTaskDao == null) {
                _odlTaskDao = TaskDao(this)
            }
            return _odlTaskDao!!
        }
    }

    override fun messageDao(): MessageRepository {
        _messageDao?.let { return it }
        synchronized(this) {
            if (_messageDao == null) {
                _messageDao = MessageRepository(this)
            }
            return _messageDao!!
        }
    }

    override fun telegramConfiguredChatDao(): TelegramChatDao {
        _telegramChatDao?.let { return it }
        synchronized(this) {
            if (_telegramChatDao == null) {
                _telegramChatDao = TelegramChatDao(this)
            }
            return _telegramChatDao!!
        }
    }

    override fun eventDao(): EventRepository {
        _eventDao?.let { return it }
        synchronized(this) {
            if (_eventDao == null) {
                _eventDao = EventRepository(this)
            }
            return _eventDao!!
        }
    }

    /**
     * The two strings are passed unchanged as RoomOpenHelper's identity-hash arguments.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val _openCallback = RoomOpenHelper(
            config,
            AppDatabaseOpenDelegate(this),
            "0ff01adb33d4c1d261e3acf27305eab7",
            "7588c08b58bb41d1235188efd455de0d"
        )
        // The two false arguments are this configuration's useNoBackupDirectory and
        // allowDataLossOnRecovery flags.
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    /**
     * Observers are notified only for changes to the tables named here; the empty maps mean no
     * shadow tables or views are tracked.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap = mutableMapOf<String, String>()
        val _viewTables = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "event_configs", "events", "tasks", "messages", "telegram_configured_chats")
    }

    override fun clearAllTables() {
        // Throws if called on the main thread.
        super.assertNotMainThread()
        val _db = openHelper.writableDatabase
        try {
            // All five deletes run in one transaction, so they commit together, or none does if
            // one throws.
            super.beginTransaction()
            _db.execSQL("DELETE FROM `event_configs`")
            _db.execSQL("DELETE FROM `events`")
            _db.execSQL("DELETE FROM `tasks`")
            _db.execSQL("DELETE FROM `messages`")
            _db.execSQL("DELETE FROM `telegram_configured_chats`")
            super.setTransactionSuccessful()
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached and rolls back
            // otherwise; it sits in finally so the transaction is always closed.
            super.endTransaction()
            // Forces the write-ahead log into the main file; the cursor is closed at once because
            // only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM is not allowed inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = mutableMapOf<Class<*>, List<Class<*>>>()
        // Each DAO maps to an empty list, meaning none of them needs a converter supplied through
        // the builder.
        _typeConvertersMap.put(EventConfigDao::class.java, emptyList())
        _typeConvertersMap.put(EventRepository::class.java, emptyList())
        _typeConvertersMap.put(TaskDao::class.java, emptyList())
        _typeConvertersMap.put(MessageRepository::class.java, emptyList())
        _typeConvertersMap.put(TelegramChatDao::class.java, emptyList())
        return _typeConvertersMap
    }

    /**
     * Both auto-migration hooks return empty collections.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet = mutableSetOf<Class<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations = mutableListOf<Migration>()
        return _autoMigrations
    }

    // The open delegate is no subclass, so it reaches RoomDatabase's protected fields through these.
    private fun callbacks(): List<Callback>? = mCallbacks

    /**
     * Stores the opened database in RoomDatabase's protected mDatabase field on behalf of the
     * delegate.
     */
    private fun attach(db: SupportSQLiteDatabase) {
        mDatabase = db
    }

    companion object {
        /**
         * getCallbacks, getCallbacksList and getCallbacksView all return the same list from
         * callbacks().
         */
        @JvmStatic fun getCallbacks(impl: AppDatabase_Impl) = impl.callbacks()
        @JvmStatic fun getCallbacksList(impl: AppDatabase_Impl) = impl.callbacks()
        @JvmStatic fun getCallbacksView(impl: AppDatabase_Impl) = impl.callbacks()
        @JvmStatic fun setDatabase(impl: AppDatabase_Impl, db: SupportSQLiteDatabase) = impl.attach(db)
        /**
         * Starts the invalidation tracker on the opened database through RoomDatabase's internal
         * method.
         */
        @JvmStatic fun initInvalidationTracker(impl: AppDatabase_Impl, db: SupportSQLiteDatabase) = impl.internalInitInvalidationTracker(db)
    }
}
