/*
 * Reacts to a one-shot flag that is raised when the user flips the sound trigger toggle. When the
 * flag is set, it logs the new toggle value and starts an IO coroutine. That coroutine runs
 * applyToggleSoundPreference inside a DataStore edit and passes along all the shared UI states.
 * The flag is then cleared. While the flag is false, a call does nothing, so the function can be
 * called again and again.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun soundTriggerChanged(
    scope: CoroutineScope,
    triggerSoundTriggerChangedState: MutableState<Boolean>,
    soundTriggerState: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    soundTrigger: Preferences.Key<Boolean>,
    timeoutTrigger: Preferences.Key<String>,
    viewModel: MainViewModel,
    context: Context,
    automationSettings_All: MutableState<Boolean>,
    toastSet: MutableState<ZelloComposableBase>,
    updateKey: MutableState<Boolean>,
) {
    if (triggerSoundTriggerChangedState.value) {
        Log.w(
            "ZelloConfigurationScreen",
            "User changed Toggle Sound Trigger to: ${soundTriggerState.value}"
        )

        scope.launch(Dispatchers.IO) {
            // Update preference
            dataStore.edit { settings ->
                applyToggleSoundPreference(
                    settings, soundTrigger, timeoutTrigger, viewModel, context, scope, soundTriggerState,
                    automationSettings_All, toastSet, updateKey
                )
            }
        }
        // The flag is cleared right after the launch, before the edit finishes, so a later call
        // with no new toggle change does not write again.
        triggerSoundTriggerChangedState.value = false // Reset trigger
    }
}
