/*
 * Keeps two predefined message rows in step with the device's current locale and supplies the
 * shared Room database. checkAndUpdatePredefinedMessages compares the first locale against the one
 * saved in the "app_prefs" preferences and writes to the message table only when the two differ.
 * It gets its DAO from getDatabase. getDatabase reuses AppDatabase.instance when that is set;
 * otherwise it builds the database once under a lock, with the migrations and a DatabaseCallback,
 * and stores the result for later callers.
 */
package com.xc.air3xctaddon.database

import android.content.Context
import android.util.Log
import androidx.room.Room
import com.xc.air3xctaddon.R

class AppDatabaseCompanion {
    suspend fun checkAndUpdatePredefinedMessages(context: Context) {
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The first entry of the user's locale list is turned into a string such as "en_US", and
        // that string is what gets compared and saved.
        val currentLocale = context.getResources().getConfiguration().locales[0].toString()
        val lastLocale = prefs.getString("last_locale", "")

        if (currentLocale != lastLocale) {
            Log.d("AppDatabase", "Locale changed from '$lastLocale' to '$currentLocale', updating predefined messages")
            val messageDao = getDatabase(context).messageDao()
            val defaultMessages = listOf(
                context.getString(R.string.default_message_title_1) to context.getString(R.string.default_message_content_1),
                context.getString(R.string.default_message_title_2) to context.getString(R.string.default_message_content_2)
            )
            // At most the first two rows are kept, in whatever order getMessages returns them, so
            // a table with three rows still takes the update branch.
            val existingMessages = messageDao.getMessages().take(2)

            // With two rows, each is copied with new title and content, so its id and any other
            // fields stay as they were.
            if (existingMessages.size == 2) {
                messageDao.updateMessage(existingMessages[0].copy(title = defaultMessages[0].first, content = defaultMessages[0].second))
                messageDao.updateMessage(existingMessages[1].copy(title = defaultMessages[1].first, content = defaultMessages[1].second))
            } else {
                // With zero or one row, the table is cleared before both defaults are inserted, so
                // a single leftover row is not kept beside them.
                messageDao.deleteAll()
                defaultMessages.forEach { (title, content) ->
                    messageDao.insertMessage(PredefinedMessage(title, content))
                }
            }

            // The locale is saved only after the DAO writes finish; if one of them throws, it
            // stays unsaved and the next call tries again.
            prefs.edit().putString("last_locale", currentLocale).apply()
            Log.d("AppDatabase", "Updated predefined messages for locale: $currentLocale")
        }
    }

    companion object {
        fun getDatabase(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database.
            return AppDatabase.instance ?: synchronized(this) {
                // Each migration moves the schema up by one version, from 1 to 19. A downgrade has
                // no migration path and instead wipes the data.
                AppDatabase.instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "xct_addon_database"
                ).addMigrations(
                    AppDatabase.MIGRATION_1_2,
                    AppDatabase.MIGRATION_2_3,
                    AppDatabase.MIGRATION_3_4,
                    AppDatabase.MIGRATION_4_5,
                    AppDatabase.MIGRATION_5_6,
                    AppDatabase.MIGRATION_6_7,
                    AppDatabase.MIGRATION_7_8,
                    AppDatabase.MIGRATION_8_9,
                    AppDatabase.MIGRATION_9_10,
                    AppDatabase.MIGRATION_10_11,
                    AppDatabase.MIGRATION_11_12,
                    AppDatabase.MIGRATION_12_13,
                    AppDatabase.MIGRATION_13_14,
                    AppDatabase.MIGRATION_14_15,
                    AppDatabase.MIGRATION_15_16,
                    AppDatabase.MIGRATION_16_17,
                    AppDatabase.MIGRATION_17_18,
                    AppDatabase.MIGRATION_18_19
                ).fallbackToDestructiveMigrationOnDowngrade()
                    .addCallback(DatabaseCallback(context.applicationContext))
                    .build()
                    .also {
                        // The instance is set inside the lock, so any caller that enters the lock
                        // afterwards gets this database back.
                        AppDatabase.instance = it
                        Log.d("AppDatabase", "Database initialized with version 19")
                    }
            }
        }
    }
}
