/*
 * Stores the enabled flag under the boolean preference key "enable_weak_lift" in the
 * MutablePreferences passed in, overwriting any earlier value.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

class LogMonitorServiceWeakLiftSetter (private val enabled: Boolean) {
    suspend operator fun invoke(preferences: MutablePreferences): Unit{
        
    val enableWeakLiftKey = booleanPreferencesKey("enable_weak_lift")

    preferences[enableWeakLiftKey] = enabled
       
    }
}
