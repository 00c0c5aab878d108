/*
 * Reads and writes the weak-lift flag kept under the DataStore key enable_weak_lift. There are two
 * readers, a one-shot suspend read and a Flow, and two writers, a background launch and a
 * suspending edit. With the key unset, readWeakLiftEnabled falls back to the prefs value
 * weak_lift_enabled (default true), while readWeakLift yields false.
 */
package com.xc.air3xctaddon.instantlift.data.preferences

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.database.DataStoreHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

suspend fun SoundPreferences.readWeakLiftEnabled(
    store: DataStore<Preferences>
): Boolean {
    val prefs = store.data.first()

    return prefs[booleanPreferencesKey("enable_weak_lift")]
        ?: this.prefs.getBoolean("weak_lift_enabled", true)
}

fun SoundPreferences.syncWeakLiftToDataStore(enabled: Boolean) {
    // The caller returns before the write finishes, and any failure is only logged, never reported
    // back.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val store = DataStoreHolder.getDataStore()
            store.edit { prefs ->
                prefs[booleanPreferencesKey("enable_weak_lift")] = enabled
            }
            Log.d("SoundPreferences", "WeakLift synchronized to DataStore: $enabled")
        } catch (e: Exception) {
            Log.e("SoundPreferences", "Error writing WeakLift to DataStore: ${e.message}")
        }
    }
}

/** The app-wide weak-lift switch (DataStore key enable_weak_lift, off until set). */
fun DataStore<Preferences>.readWeakLift(): Flow<Boolean> =
    data.map { it[booleanPreferencesKey("enable_weak_lift")] ?: false }

suspend fun DataStore<Preferences>.writeWeakLift(enabled: Boolean) {
    edit { it[booleanPreferencesKey("enable_weak_lift")] = enabled }
}
