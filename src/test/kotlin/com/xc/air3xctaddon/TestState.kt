package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Robolectric gives each test a new application and data folder but keeps statics: forget the
 * database, DataStore and settings singletons so each test opens its own files.
 */
fun resetAppSingletons() {
    val db = AppDatabase.Companion::class.java.declaringClass.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (db.get(null) as AppDatabase?)?.close()
    db.set(null, null)
    DataStoreHolder::class.java.getDeclaredField("dataStore").apply { isAccessible = true }.set(DataStoreHolder, null)
    SettingsRepository::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(SettingsRepository, null)
}
