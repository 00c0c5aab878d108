/*
 * Lazily creates one Preferences DataStore backed by the file named settings and hands it out to
 * callers.
 */
package com.xc.air3xctaddon.database

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

// The app's one preferences DataStore, opened once per process from the first context that asks for it.
object DataStoreHolder {
    /**
     * Volatile so getDataStore, which takes no lock, sees the instance set on another thread.
     */
    @Volatile
    private var dataStore: DataStore<Preferences>? = null

    fun init(context: Context) {
        ensureInitialized(context)
    }

    /**
     * Synchronized so concurrent first callers cannot open two stores on one file.
     */
    @Synchronized
    fun ensureInitialized(context: Context): DataStore<Preferences> =
        dataStore ?: PreferenceDataStoreFactory.create {
            context.applicationContext.preferencesDataStoreFile("settings")
        }.also { dataStore = it }

    fun getDataStore(): DataStore<Preferences> =
        dataStore ?: throw IllegalStateException("DataStoreHolder.init(context) was not called")
}
