package com.xc.air3xctaddon

import androidx.lifecycle.ViewModelProvider
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Robolectric gives each test a new application and data folder but keeps statics: forget the
 * database, DataStore, settings and view model factory singletons so each test opens its own files.
 */
fun resetAppSingletons() {
    val db = AppDatabase.Companion::class.java.declaringClass.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (db.get(null) as AppDatabase?)?.close()
    db.set(null, null)
    DataStoreHolder::class.java.getDeclaredField("dataStore").apply { isAccessible = true }.set(DataStoreHolder, null)
    SettingsRepository::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(SettingsRepository, null)
    // androidx keeps the first Application in its AndroidViewModel factory: view models would write to its files
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}
