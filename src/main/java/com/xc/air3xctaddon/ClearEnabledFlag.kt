/*
 * Writes false to the given boolean preference inside a DataStore edit, so the key stays present.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun MutablePreferences.clearEnabledFlag(enabledKey: Preferences.Key<Boolean>) {
    this[enabledKey] = false
}
