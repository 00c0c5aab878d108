/*
 * Handles each edit of the timeout field: it shows the raw text, flags it unless it parses as a
 * non-negative whole number, and saves valid values off the main thread.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TimeoutInputHandler(
    val scope: CoroutineScope,
    val timeoutText: MutableState<String>,
    val isError: MutableState<Boolean>,
    val debounceJob: MutableState<Job?>,
    val dataStore: DataStore<Preferences>,
    val timeoutSecondStrokeKey: Preferences.Key<Int>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        timeoutText.value = newValue
        // "", "abc" and "-1" are errors; "0" and "15" are not.
        isError.value = newValue.toIntOrNull()?.let { it >= 0 } != true
        // The pending job is cancelled before the check, so typing an invalid value also drops a
        // still-pending save of the previous valid one.
        debounceJob.value?.cancel()
        // Only valid values are saved, half a second after the last edit; a newer input cancels
        // the pending save.
        if (!isError.value) {
            debounceJob.value = scope.launch(Dispatchers.IO) {
                saveTimeoutSeconds(newValue, dataStore, timeoutSecondStrokeKey)
            }
        }
    }
}
