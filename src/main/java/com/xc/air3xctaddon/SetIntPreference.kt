/*
 * Builds a DataStore edit block that sets one Int key to the given value, for passing to edit.
 */
package com.xc.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun setIntPreference(
    key: Preferences.Key<Int>,
    value: Int
): suspend MutablePreferences.() -> Unit = {
    this[key] = value
}
