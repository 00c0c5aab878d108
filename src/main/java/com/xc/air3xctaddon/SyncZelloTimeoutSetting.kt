/*
 * Reads one string entry from a preferences state snapshot and writes it to the debug log under a
 * fixed tag.
 */
package com.xc.air3xctaddon

import android.util.Log
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

/**
 * Logs the current zello_timeout_event value read from the preferences state.
 */
class SyncZelloTimeoutSetting(
    private val key: Preferences.Key<String>,
    private val timeoutState: State<Preferences>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A missing key logs an empty value instead of null.
        val value = timeoutState.value[key] ?: ""
        Log.d("ZelloConfigurationScreen", "Synced zello_timeout_event to $value")
    }
}
