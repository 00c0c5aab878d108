/*
 * Defines the app's Room database: four entity tables, accessors for their DAOs, a chain of schema
 * migrations from version 1 upward, and one lazily built shared instance. getDatabase builds the
 * database once under a lock, registers every migration so an older file is upgraded step by step,
 * and on first creation seeds predefined messages through PredefinedMessagesSeeder. Several
 * migrations rebuild a table by renaming the old one, creating the new schema, copying rows across
 * and dropping the renamed copy.
 */
package com.xc.air3xctaddon

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import converters.Converters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Schema version 13 with four entity tables; Converters supplies the type conversions Room uses
 * for their fields, and exportSchema = false keeps Room from writing the schema to a file at build
 * time.
 */
@Database(entities = [PttEvent::class, Category::class, Task::class, Message::class], version = 13, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates the implementations of these abstract accessors.
     */
    abstract fun eventDao(): EventDao
    abstract fun categoryDao(): CategoryDao
    abstract fun messageDao(): MessageDatabase
    abstract fun settingsDao(): TaskDao

    companion object {
        /**
         * MIGRATION_13_14, 11_12, 10_11, 8_9, 6_7 and 4_5 change nothing; they only give Room a
         * step for that version pair so an upgrade can pass through it.
         */
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // For category table
                database.execSQL("ALTER TABLE category RENAME TO category_old")
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS category (
                    idx INTEGER PRIMARY KEY NOT NULL,
                    name TEXT NOT NULL)""")
                // Data
                database.execSQL("INSERT INTO category (idx, name) SELECT idx, name FROM category_old")
                // The category table is rebuilt and filled before the event step because the event
                // copy joins against this new category table.
                database.execSQL("DROP TABLE category_old")

                // For event table
                database.execSQL("ALTER TABLE event RENAME TO event_old")
                // The new event table stores categoryIdx instead of the category name. The copy
                // below fills it by joining event_old.category to category.name: an event in
                // category 'fly' whose category row has idx 3 gets categoryIdx 3. An event whose
                // category text matches no category row is not copied, and idx is left out so
                // SQLite assigns fresh row ids.
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS event (
                    idx INTEGER PRIMARY KEY NOT NULL,
                    long TEXT NOT NULL,
                    short TEXT NOT NULL,
                    categoryIdx INTEGER NOT NULL)""")
                database.execSQL(
                    """CREATE INDEX IF NOT EXISTS index_event_categoryIdx ON event (categoryIdx)""")
                // Data
                database.execSQL("INSERT INTO event (long, short, categoryIdx) SELECT long, short, category.idx FROM event_old INNER JOIN category ON event_old.category = category.name")
                database.execSQL("DROP TABLE event_old")
            }
        }
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Remove mapCenter from category table
                database.execSQL("ALTER TABLE category RENAME TO category_old")
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS category (
                    idx INTEGER PRIMARY KEY NOT NULL,
                    name TEXT NOT NULL)""")
                // Only idx and name are copied, so any other column of the old category table
                // disappears with category_old.
                database.execSQL("INSERT INTO category (idx, name) SELECT idx, name FROM category_old")
                database.execSQL("DROP TABLE category_old")
            }
        }
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        /**
         * Adds the maps and categories tables, then rebuilds settings with a nullable category
         * column.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Create new maps table
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS maps (
                        x INTEGER NOT NULL,
                        y INTEGER NOT NULL,
                        color TEXT NOT NULL,
                        categoryId INTEGER NOT NULL
                    )
                """.trimIndent())

                // Create categories table
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS categories (
                        idx INTEGER PRIMARY KEY NOT NULL,
                        icon TEXT NOT NULL,
                        name TEXT NOT NULL,
                        mapWidth INTEGER NOT NULL,
                        mapHeight INTEGER NOT NULL,
                        mapCenterX INTEGER NOT NULL,
                        mapCenterY INTEGER NOT NULL
                    )
                """.trimIndent())

                // Recreate settings table with new column
                database.execSQL("ALTER TABLE settings RENAME TO settings_old")
                database.execSQL(
                    """CREATE TABLE settings (
               taskIdx INTEGER PRIMARY KEY NOT NULL, 
               forward INTEGER,
               category INTEGER,
               maxVoiceOption TEXT,
               maxVoiceDistance TEXT
            )""")
                // category is not in the column list, so every copied settings row gets NULL
                // there; the other four values carry over unchanged.
                database.execSQL("INSERT INTO settings (taskIdx, forward, maxVoiceOption, maxVoiceDistance) SELECT taskIdx, forward, maxVoiceOption, maxVoiceDistance FROM settings_old")
                database.execSQL("DROP TABLE settings_old")
            }
        }
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Dropping event_new first means the CREATE IF NOT EXISTS below always builds a
                // fresh, empty table with this schema.
                database.execSQL("DROP TABLE IF EXISTS event_new")
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS event_new (
                        long TEXT NOT NULL,
                        short TEXT PRIMARY KEY NOT NULL,
                        category TEXT NOT NULL
                    )
                """.trimIndent())
                // Data migration, add rows if needed
                database.execSQL("INSERT INTO event_new (long, short, category) SELECT long, short, category FROM event")
                // Dropping event lets event_new take its name. The new table is keyed by short, so
                // two old rows with the same short value make the insert above fail.
                database.execSQL("DROP TABLE event")
                database.execSQL("ALTER TABLE event_new RENAME TO event")
            }
        }
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        /**
         * Reads every old settings row through a cursor, opened before settings_new exists, and
         * writes one new row per matching name.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Get all rows from the old settings table
                val cursor = database.query("SELECT * FROM settings")

                // Create new table settings_new with the new schema
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS settings_new (
                        taskIdx INTEGER PRIMARY KEY NOT NULL,
                        forward INTEGER,
                        maxVoiceOption TEXT,
                        maxVoiceDistance TEXT
                    )
                """.trimIndent())

                // Copy data from old table to new table, converting voice to Boolean
                while (cursor.moveToNext()) {
                    // Only names of the form event followed by digits become settings rows:
                    // 'event7' gives taskIdx 7, while 'fly0pend' is skipped. A digit run too large
                    // for Int makes toInt throw.
                    val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))

                    // Map event1, event2, etc as taskIdx
                    val pattern = Regex("""^event(\d+)$""")
                    // Skip if no match, else parse the int
                    val match = pattern.matchEntire(name) ?: continue
                    val taskIdx = match.groupValues[1].toInt()

                    // forward becomes 1 only when voice reads exactly "1"; "0", "true" or a null
                    // voice all give 0.
                    val voice = cursor.getString(cursor.getColumnIndexOrThrow("voice")) == "1"
                    val maxVoiceOption = cursor.getString(cursor.getColumnIndexOrThrow("maxVoiceOption"))
                    val maxVoiceDistance = cursor.getString(cursor.getColumnIndexOrThrow("maxVoiceDistance"))

                    // voice is bound as 1 or 0, and a null read stays null.
                    database.execSQL("""
                        INSERT INTO settings_new (taskIdx, forward, maxVoiceOption, maxVoiceDistance)
                        VALUES (?, ?, ?, ?)
                    """.trimIndent(), arrayOf<Any?>(taskIdx, if (voice) 1 else 0, maxVoiceOption, maxVoiceDistance))
                }

                // Closed before the DROP below removes the table the cursor reads.
                cursor.close()

                // Drop the old table
                database.execSQL("DROP TABLE settings")

                // Rename new table to 'settings'
                database.execSQL("ALTER TABLE settings_new RENAME TO settings")
            }
        }
        val MIGRATION_2_3 = object : Migration(2, 3) {
            // Deletes in three passes. First, event rows whose iid casts to an even integer: iid
            // '4' goes, '3' stays, and text that SQLite casts to 0 also goes. Second, event rows
            // whose long text contains ':back' anywhere. Third, the four listed settings rows by
            // name.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Remove rows from event where iid is even
                database.execSQL("DELETE FROM event WHERE CAST(iid AS INTEGER) % 2 = 0")
                // Remove the backward events
                database.execSQL("DELETE FROM event WHERE long LIKE '%:back%'")
                // Remove unnecessary maxVoice entries
                database.execSQL("DELETE FROM settings WHERE name IN ('fly0pend', 'fly1pend', 'fly2b:back', 'fly2b:fwd')")
            }
        }

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Creates event_new keyed by short and copies each event row into it; a duplicate
                // short among those rows makes the insert fail.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS event_new (
                        long TEXT NOT NULL,
                        short TEXT PRIMARY KEY NOT NULL,
                        category TEXT NOT NULL
                    )
                """.trimIndent())
                // Data migration, add rows if needed
                database.execSQL("INSERT INTO event_new (long, short, category) SELECT long, short, category FROM event")
            }
        }

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Returns the shared AppDatabase. A fast path returns INSTANCE when it is set; otherwise
         * the call takes the companion's lock and checks again, so two threads racing on first use
         * still build only one database.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // This return leaves getDatabase itself, not only the lambda, and hands back an
                // instance another thread stored while this one waited for the lock.
                INSTANCE?.let { return it }
                // The application context is used so the database never holds on to a
                // shorter-lived caller context such as an Activity.
                val context = context.applicationContext
                // Room chains the registered migrations, so a file at version 1 runs MIGRATION_1_2
                // through MIGRATION_12_13 in order to reach version 13.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "xc_database"
                ).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5,
                    MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9,
                    MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13,
                    MIGRATION_13_14, )
                    .fallbackToDestructiveMigration(false)
                    .addCallback(object : RoomDatabase.Callback() {
                        // Runs only when the database file is first created, not on upgrade, so
                        // the seed messages are added once per fresh database. The seeding runs in
                        // a new IO coroutine, so onCreate returns without waiting for it.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            // Seed the predefined messages when the database is first created
                            CoroutineScope(Dispatchers.IO).launch {
                                PredefinedMessagesSeeder(context)()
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
