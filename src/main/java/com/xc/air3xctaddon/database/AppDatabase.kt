/*
 * Defines the app's Room database with five entity tables at schema version 19 and keeps one
 * shared instance for the process. getDatabase builds that instance once, registers eighteen
 * hand-written migrations that step the file from version 1 to 19, and attaches callbacks that
 * seed two predefined messages. onCreate seeds when the file is first made. onOpen fires on every
 * open and calls checkAndUpdatePredefinedMessages, which seeds only when the device language
 * differs from the one saved in shared preferences. Both paths hold seedLock and look each message
 * up by title before inserting, so concurrent runs do not store a title twice.
 */
package com.xc.air3xctaddon.database

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.sound.SoundPlaceholder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale

/**
 * Room compares the file's stored version with 19 and, if it is lower, runs the registered
 * migrations in sequence to reach it; getDatabase sets no destructive fallback, so a version with
 * no migration path makes opening fail. exportSchema = false means no schema JSON is written at
 * build time.
 */
@Database(
    entities = [
        EventConfig::class,
        EventEntity::class,
        Task::class,
        Message::class,
        TelegramConfiguredChat::class
    ],
    version = 19,
    exportSchema = false
)

/**
 * SoundPlaceholder is registered at database level, so its converter methods apply to every entity
 * and DAO of this database.
 */
@TypeConverters(SoundPlaceholder::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room implements these accessors in the generated subclass, where each returns one object per
     * database instance, created on first call.
     */
    abstract fun eventConfigDao(): EventConfigDao
    abstract fun taskDao(): TaskDao
    abstract fun messageDao(): MessageRepository

    abstract fun telegramConfiguredChatDao(): TelegramChatDao

    abstract fun eventDao(): EventRepository

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * A coroutine Mutex rather than a thread lock, so the suspending DAO calls made while
         * holding it do not block a thread. It is not reentrant: code that already holds it must
         * not call checkAndUpdatePredefinedMessages, or it would wait on itself.
         */
        private val seedLock = Mutex()

        private fun hasColumn(db: SupportSQLiteDatabase, table: String, column: String): Boolean {
            // use closes the cursor on every exit, including the early return from inside the
            // loop.
            db.query("PRAGMA table_info(`$table`)").use { cursor ->
                val nameIndex = cursor.getColumnIndex("name")
                while (cursor.moveToNext()) {
                    if (cursor.getString(nameIndex) == column) return true
                }
            }
            return false
        }

        /**
         * IF NOT EXISTS makes this step harmless when the table already exists; id is
         * AUTOINCREMENT, so ids of deleted rows are not reused.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `message` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                        `chatId` TEXT NOT NULL, 
                        `messageText` TEXT NOT NULL, 
                        `dateTimeStamp` INTEGER NOT NULL, 
                        `recipientName` TEXT, 
                        `recipientPhoneNumber` TEXT, 
                        `recipientStatus` TEXT, 
                        `sentTimeStamp` INTEGER
                    )
                """.trimIndent())
            }
        }

        /**
         * isGroup is an INTEGER column because Room stores a Boolean as 0 or 1; the column names
         * match the fields of the TelegramConfiguredChat entity.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `telegram_configured_chats` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                        `chatId` TEXT NOT NULL, 
                        `chatTitle` TEXT NOT NULL, 
                        `isGroup` INTEGER NOT NULL, 
                        `dateConfigured` INTEGER NOT NULL
                    )
                """.trimIndent())
            }
        }

        /**
         * The new column is nullable with no default, so existing rows get NULL. There is no
         * hasColumn guard, so the column must be absent when this step runs.
         */
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add the chat description column
                db.execSQL("ALTER TABLE `event_configs` ADD COLUMN `chat_description` TEXT")
            }
        }

        /**
         * chatId is the primary key here, so a chat can appear only once, unlike
         * telegram_configured_chats, which is keyed by a generated id.
         */
        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Create the groups table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `telegram_chats` (
                        `chatId` TEXT NOT NULL PRIMARY KEY,
                        `title` TEXT NOT NULL,
                        `isGroup` INTEGER NOT NULL,
                        `userCount` INTEGER NOT NULL,
                        `description` TEXT NOT NULL,
                        `lastUpdated` INTEGER NOT NULL
                    )
                """.trimIndent())
            }
        }

        /**
         * SQLite accepts ADD COLUMN with NOT NULL only when a non-null DEFAULT is given; the
         * default fills every existing row with 0.
         */
        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `event_configs` ADD COLUMN `enable_telegram` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * The rename runs only when the old name is present; a table created by step 4→5 already
         * has isGroup and passes unchanged.
         */
        val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Rename isPrivateChat to isGroup
                if (hasColumn(db, "telegram_chats", "isPrivateChat")) {
                    db.execSQL("ALTER TABLE `telegram_chats` RENAME COLUMN `isPrivateChat` TO `isGroup`")
                }
            }
        }

        /**
         * Both columns are added as nullable with defaults, so existing rows receive '' and 0;
         * step 8→9 then rebuilds them as NOT NULL.
         */
        val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add the missing description column
                if (!hasColumn(db, "telegram_chats", "description")) db.execSQL("ALTER TABLE `telegram_chats` ADD COLUMN `description` TEXT DEFAULT ''")
                
                // Add the lastUpdated column
                if (!hasColumn(db, "telegram_chats", "lastUpdated")) db.execSQL("ALTER TABLE `telegram_chats` ADD COLUMN `lastUpdated` INTEGER DEFAULT 0")
            }
        }

        /**
         * SQLite cannot change a column's constraints in place, so the table is rebuilt in four
         * steps: create the target shape, copy, drop the old table, rename. The copy must come
         * before the drop or the rows are lost, and the rename must come after it or the name is
         * still taken. The copy names its columns, so any extra column in the old table is left
         * behind. An explicit NULL in a copied column breaks a NOT NULL constraint and fails the
         * insert, because DEFAULT applies only to omitted columns.
         */
        val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Rebuild telegram_chats with only the listed columns
                db.execSQL("CREATE TABLE IF NOT EXISTS `_telegram_chats_temp` (`chatId` TEXT NOT NULL, `title` TEXT NOT NULL, `isGroup` INTEGER NOT NULL, `userCount` INTEGER NOT NULL, `description` TEXT NOT NULL DEFAULT '', `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`chatId`))")
                
                // Copy data from the old table to the new one
                db.execSQL("INSERT INTO `_telegram_chats_temp` SELECT `chatId`, `title`, `isGroup`, `userCount`, `description`, `lastUpdated` FROM `telegram_chats`")
                
                // Remove the old table
                db.execSQL("DROP TABLE `telegram_chats`")
                
                // Rename the temp table to the correct name
                db.execSQL("ALTER TABLE `_telegram_chats_temp` RENAME TO `telegram_chats`")
            }
        }
        /**
         * id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid, and the seed rows
         * below take the fixed ids 1 to 7.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // DailySchedule table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `daily_schedule` (
                        `id` INTEGER PRIMARY KEY NOT NULL,
                        `day_of_week` INTEGER NOT NULL,
                        `hour` INTEGER NOT NULL,
                        `minute` INTEGER NOT NULL,
                        `is_enabled` INTEGER NOT NULL,
                        `message` TEXT NOT NULL,
                        `sound` TEXT NOT NULL,
                        `last_triggered_date` INTEGER NOT NULL
                    )
                """.trimIndent())
                
                // Insert default data
                db.execSQL("INSERT OR IGNORE INTO `daily_schedule` VALUES (1, 1, 19, 0, 0, 'xxx', 'DEFAULT', 0)")
                // Values follow the column order of the CREATE above. This row is id 2,
                // day_of_week 2, 19:00, is_enabled 0, message 'xxx', sound 'DEFAULT', never
                // triggered. INSERT OR IGNORE skips any id already present, so existing rows keep
                // their values.
                db.execSQL("INSERT OR IGNORE INTO `daily_schedule` VALUES (2, 2, 19, 0, 0, 'xxx', 'DEFAULT', 0)")
                db.execSQL("INSERT OR IGNORE INTO `daily_schedule` VALUES (3, 3, 19, 0, 0, 'xxx', 'DEFAULT', 0)")
                db.execSQL("INSERT OR IGNORE INTO `daily_schedule` VALUES (4, 4, 19, 0, 0, 'xxx', 'DEFAULT', 0)")
                db.execSQL("INSERT OR IGNORE INTO `daily_schedule` VALUES (5, 5, 19, 0, 0, 'xxx', 'DEFAULT', 0)")
                // Only the hour differs for the last two days: 15:00 for day 6 and 11:00 for day
                // 7.
                db.execSQL("INSERT OR IGNORE INTO `daily_schedule` VALUES (6, 6, 15, 0, 0, 'xxx', 'DEFAULT', 0)")
                db.execSQL("INSERT OR IGNORE INTO `daily_schedule` VALUES (7, 7, 11, 0, 0, 'xxx', 'DEFAULT', 0)")
            }
        }

        /**
         * Versions 10 through 13 share one schema here. The empty steps give Room a continuous
         * path of single-version hops, and only the stored version number changes.
         */
        val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // No schema changes in this step
            }
        }

        val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // No schema changes in this step
            }
        }

        val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // No schema changes in this step
            }
        }
        /**
         * Creates daily_schedules, a separate table from the daily_schedule made in step 9→10;
         * step 18→19 drops only the latter.
         */
        val MIGRATION_13_14: Migration = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add the Daily Schedule entity table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `daily_schedules` (
                        `id` INTEGER PRIMARY KEY NOT NULL,
                        `day_of_week` INTEGER NOT NULL,
                        `hour` INTEGER NOT NULL,
                        `minute` INTEGER NOT NULL,
                        `is_enabled` INTEGER NOT NULL,
                        `message` TEXT NOT NULL,
                        `sound` TEXT NOT NULL,
                        `last_triggered_date` INTEGER NOT NULL
                    )
                """.trimIndent())
            }
        }

        /**
         * Every added column is NOT NULL with DEFAULT 0, so existing event_configs and tasks rows
         * read 0 in each new column after this step.
         */
        val MIGRATION_14_15: Migration = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add new columns to event_configs (based on EventConfig entity)
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `battery` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `mute` INTEGER NOT NULL DEFAULT 0")
                // ALL is an SQL keyword, so the backticks around this column name are required.
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `all` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `tone` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `vibration` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `enable_telegram_forward` INTEGER NOT NULL DEFAULT 0")
                
                // Add new column to tasks
                db.execSQL("ALTER TABLE tasks ADD COLUMN `manual` INTEGER NOT NULL DEFAULT 0")
            }
        }
        /**
         * The flag follows the NOT NULL DEFAULT 0 pattern; the two TEXT columns are nullable, so
         * existing rows get NULL in both.
         */
        val MIGRATION_15_16: Migration = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `enable_home_assistant` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `ha_post_url` TEXT")
                db.execSQL("ALTER TABLE event_configs ADD COLUMN `ha_api_key` TEXT")
            }
        }


        val MIGRATION_16_17: Migration = object : Migration(16, 17) {
            // events is keyed by the pair (facility_id, event_id). The copy below fills columns by
            // position, so its SELECT list must keep the events column order. INSERT OR IGNORE
            // skips any row whose pair is already present.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Create the new events table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `events` (
                        `facility_id` INTEGER NOT NULL,
                        `event_id` INTEGER NOT NULL,
                        `event_month` INTEGER NOT NULL,
                        `event_day` INTEGER NOT NULL,
                        `hass_active` INTEGER NOT NULL DEFAULT 0,
                        `force_replay` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`facility_id`, `event_id`)
                    )
                """.trimIndent())
                
                // Copy data from the daily_schedule table to the new events table
                db.execSQL("INSERT OR IGNORE INTO `events` SELECT `id`, `day_of_week`, 1, 1, `is_enabled`, `sound` FROM `daily_schedule`")
            }
        }

        /**
         * Migration from version 17 to version 18.
         * This adds:
         * - hass_active column to events table
         * - day_of_week column to daily_schedule table
         */
        val MIGRATION_17_18: Migration = object : Migration(17, 18) {
            // Both ALTERs are guarded, so on a file that came through steps 9→10 and 16→17, where
            // those columns already exist, they do nothing. The copy takes only events rows with
            // event_id 1. For example, a row with event_day 3 and hass_active 1 becomes a
            // daily_schedule row for day 3 at 00:00, enabled, with message 'Migration from v17'.
            // id is omitted, so a new rowid is assigned, REPLACE finds no conflict, and each
            // copied row is appended.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add the hass_active column to the events table
                if (!hasColumn(db, "events", "hass_active")) db.execSQL("ALTER TABLE `events` ADD COLUMN `hass_active` INTEGER NOT NULL DEFAULT 0")
                
                // Add the day_of_week column to the daily_schedule table
                if (!hasColumn(db, "daily_schedule", "day_of_week")) db.execSQL("ALTER TABLE `daily_schedule` ADD COLUMN `day_of_week` INTEGER")
                
                // Copy config records from the events table back to daily_schedule
                db.execSQL("""
                    INSERT OR REPLACE INTO `daily_schedule` (
                        `day_of_week`,
                        `hour`,
                        `minute`,
                        `is_enabled`,
                        `message`,
                        `sound`,
                        `last_triggered_date`
                    )
                    SELECT 
                        `event_day`,
                        0, -- Default hour
                        0, -- Default minute 
                        `hass_active`, -- Use hass_active as enabled flag
                        'Migration from v17', -- Default message
                        'DEFAULT',
                        0 -- Default last triggered date
                    FROM `events`
                    WHERE `event_id` = 1 -- Config records are stored with event_id=1
                """.trimIndent())
            }
        }

        /**
         * Migration from version 18 to version 19.
         * This removes the daily_schedule table and makes sure the
         * weekly and config records exist in the events table.
         */
        val MIGRATION_18_19: Migration = object : Migration(18, 19) {
            // Dropping daily_schedule discards everything steps 9→10 and 17→18 stored there. The
            // inserts then seed events. INSERT OR IGNORE on the (facility_id, event_id) key leaves
            // any existing row untouched, including its hass_active and force_replay values.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Drop the deprecated daily_schedule table
                db.execSQL("DROP TABLE IF EXISTS `daily_schedule`")
                
                // Make sure all WEEKLY events (facilityId=7) exist
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (7, 1, 1, 1, 0, 0)
                """.trimIndent())
                
                // The facility 7 rows run event_id 1 to 7, with event_day equal to event_id and
                // event_month 1; this one is day 2.
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (7, 2, 1, 2, 0, 0)
                """.trimIndent())
                
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (7, 3, 1, 3, 0, 0)
                """.trimIndent())
                
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (7, 4, 1, 4, 0, 0)
                """.trimIndent())
                
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (7, 5, 1, 5, 0, 0)
                """.trimIndent())
                
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (7, 6, 1, 6, 0, 0)
                """.trimIndent())
                
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (7, 7, 1, 7, 0, 0)
                """.trimIndent())
                
                // Make sure all CONFIG events (facilityId=3) exist
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (3, 1, 1, 0, 0, 0)
                """.trimIndent())
                
                // The second facility 3 row differs from the first in event_id and event_month,
                // which are both 2; event_day is 0 for both rows.
                db.execSQL("""
                    INSERT OR IGNORE INTO `events` (`facility_id`, `event_id`, `event_month`, `event_day`, `hass_active`, `force_replay`)
                    VALUES (3, 2, 2, 0, 0, 0)
                """.trimIndent())
            }
        }

        /**
         * Stores the predefined messages in the current language when the
         * language differs from the one they were last stored in.
         */
        suspend fun checkAndUpdatePredefinedMessages(context: Context) = seedLock.withLock {
            // One preferences file holding a single key, language, which records the language code
            // the predefined messages were last stored for.
            val prefs = context.getSharedPreferences("predefined_messages", Context.MODE_PRIVATE)
            // Only the language part of the locale is compared, so a switch between country
            // variants of the same language does not trigger seeding.
            val currentLanguage = Locale.getDefault().language
            val savedLanguage = prefs.getString("language", null)
            // On the first run savedLanguage is null and never equals the code, so the messages
            // are checked and stored.
            if (savedLanguage == currentLanguage) {
                return@withLock
            }

            val messageDao = getDatabase(context).messageDao()
            // getString resolves against the current locale, so the titles and contents are in the
            // language just detected.
            val predefinedMessages = listOf(
                context.getString(R.string.default_message_title_1) to context.getString(R.string.default_message_content_1),
                context.getString(R.string.default_message_title_2) to context.getString(R.string.default_message_content_2)
            )
            for ((title, content) in predefinedMessages) {
                // A message left from an earlier language has a different title and does not
                // match, so the new-language pair is added next to it and nothing is removed.
                // Going from language A to B and back to A inserts B's pair once and nothing on
                // the return, because A's titles are still stored.
                if (messageDao.getMessageByTitle(title) == null) {
                    messageDao.insertMessage(Message(0L, title, content))
                }
            }
            // The language is saved only after the loop, so if an insert throws it stays
            // unrecorded and the next open tries again. apply() writes to disk in the background.
            prefs.edit().putString("language", currentLanguage).apply()
        }

        fun getDatabase(context: Context): AppDatabase {
            // Fast path: once the instance is built, it is returned without taking the lock.
            return INSTANCE ?: synchronized(this) {
                // A second check under the lock, because another thread may have built the
                // instance while this one waited. The return exits getDatabase itself with that
                // instance.
                INSTANCE?.let { return it }
                // Shadows the parameter so the builder and both callbacks hold the application
                // context, which lives as long as the singleton, rather than the caller's context.
                val context = context.applicationContext
                // The file name ties this instance to one database file on disk; a different name
                // opens a new, empty database.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "air3-database-name"
                )
                    .addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9,
                        MIGRATION_9_10,
                        MIGRATION_10_11,
                        MIGRATION_11_12,
                        MIGRATION_12_13,
                        MIGRATION_13_14,
                        MIGRATION_14_15,
                        MIGRATION_15_16,
                        MIGRATION_16_17,
                        MIGRATION_17_18,
                        MIGRATION_18_19
                    )
                    .addCallback(object : RoomDatabase.Callback() {
                        // Room calls this only when the file is created, not when an older file is
                        // migrated. The inserts run in a new IO coroutine, so they can finish
                        // after getDatabase has returned.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            // A fresh scope with no parent, so no lifecycle cancels this
                            // coroutine.
                            CoroutineScope(Dispatchers.IO).launch {
                                // The onOpen check runs at the same time; the lock and the title
                                // lookup keep the two from storing the messages twice.
                                seedLock.withLock {
                                    val messageDao = getDatabase(context).messageDao()
                                    // Each title is checked on its own, so if one message already
                                    // exists the other can still be inserted.
                                    if (messageDao.getMessageByTitle(context.getString(R.string.default_message_title_1)) == null) {
                                        messageDao.insertMessage(
                                            Message(0L, context.getString(R.string.default_message_title_1), context.getString(R.string.default_message_content_1))
                                        )
                                    }
                                    if (messageDao.getMessageByTitle(context.getString(R.string.default_message_title_2)) == null) {
                                        messageDao.insertMessage(
                                            Message(0L, context.getString(R.string.default_message_title_2), context.getString(R.string.default_message_content_2))
                                        )
                                    }
                                }
                                // This is logged after the lock is released, whether or not either
                                // insert happened.
                                Log.d("AppDatabase", "Inserted predefined messages: Take-off, SafeLanding")
                            }
                        }

                        // Runs on every open, including the first one right after onCreate, so
                        // both coroutines can be pending at once; seedLock makes them run one
                        // after the other.
                        override fun onOpen(db: SupportSQLiteDatabase) {
                            super.onOpen(db)
                            CoroutineScope(Dispatchers.IO).launch {
                                checkAndUpdatePredefinedMessages(context)
                            }
                        }
                    })
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
