/*
 * Room lifecycle hooks that save the locale when the database is first created, refresh the
 * predefined messages each time it opens, and tell the user when the data has been wiped. The
 * message refresh is launched on an IO coroutine instead of running inside the callback. It goes
 * through AppDatabaseCompanion, which reuses the shared instance.
 */
package com.xc.air3xctaddon.database

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DatabaseCallback(private val context: Context) : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        // Save initial locale only on first creation
        val currentLocale = context.getResources().getConfiguration().locales[0].toString()
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // apply() saves the value in the background, but later reads of these preferences see it
        // at once.
        prefs.edit().putString("last_locale", currentLocale).apply()
        Log.d("AppDatabase", "Saved initial locale: $currentLocale")

        // Run checkAndUpdatePredefinedMessages asynchronously
        CoroutineScope(Dispatchers.IO).launch {
            // The scope is created on the spot and not kept, so this job cannot be cancelled from
            // here.
            AppDatabaseCompanion().checkAndUpdatePredefinedMessages(context)
        }
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        super.onOpen(db)
        // Run checkAndUpdatePredefinedMessages asynchronously
        CoroutineScope(Dispatchers.IO).launch {
            AppDatabaseCompanion().checkAndUpdatePredefinedMessages(context)
        }
    }

    /**
     * The builder allows destructive migration only on downgrade, so this hook runs in that case.
     */
    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
        super.onDestructiveMigration(db)
        Log.w("AppDatabase", "Destructive migration occurred - all data was reset")
        // Show the notice on the main thread
        Handler(Looper.getMainLooper()).post {
            // A Toast has to be shown from a thread with a Looper, and the callback may run on
            // whichever thread opened the database.
            Toast.makeText(context, "Database reset to fix an error. Please re-enter settings.", Toast.LENGTH_LONG).show()
        }
    }
}
