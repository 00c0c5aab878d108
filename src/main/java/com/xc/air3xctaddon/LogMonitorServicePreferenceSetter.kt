/*
 * Writes the boolean given at construction under the key given at construction into the
 * MutablePreferences passed in, replacing any earlier value.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

class LogMonitorServicePreferenceSetter (private val key: Preferences.Key<Boolean>, private val enabled: Boolean){
    suspend operator fun invoke(preferences: MutablePreferences): Unit{
           preferences[key] = enabled
    }
}
