/*
 * Flips the stored enable_weak_lift preference and reports the new state in a short toast on the
 * main thread; any failure is logged and reported in a long toast instead.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

suspend fun toggleWeakLift(
    dataStore: DataStore<Preferences>,
    context: Context
) {
    try {
        val preferences = dataStore.data.first()
        // A missing key counts as false, so the first toggle turns WeakLift on.
        val currentValue = preferences[booleanPreferencesKey("enable_weak_lift")] ?: false
        val newValue = !currentValue

        dataStore.edit { prefs ->
            prefs[booleanPreferencesKey("enable_weak_lift")] = newValue
        }

        Log.d("ControlButtons", "WeakLift toggled: $currentValue -> $newValue")

        // Toasts are switched onto the main thread, so callers may run this on any dispatcher.
        withContext(Dispatchers.Main) {
            val message = if (newValue) "WeakLift Enabled" else "WeakLift Disabled"
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Log.e("ControlButtons", "Error toggling WeakLift", e)
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "Error toggling WeakLift: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
