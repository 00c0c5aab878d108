/*
 * Makes the text field match the stored integer and clears the dirty flag whenever the text has to
 * be overwritten.
 */
package com.xc.air3xctaddon

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences

fun syncTextFieldFromPreferences(key: Preferences.Key<Int>, preferences: State<Preferences>, text: MutableState<String>, dirty: MutableState<Boolean>) {
	// A missing key counts as 20.
	val prefsValue = preferences.value[key] ?: 20
	val current = text.value.toIntOrNull()
	// Text that isn't a number becomes null and is always replaced; for example, "abc" with
	// nothing stored becomes "20".
	if (current != prefsValue) {
		text.value = prefsValue.toString()
		dirty.value = false
	}
}
