/*
 * Handles a one-shot flag that is raised when the timeout trigger toggle changes. It logs the new
 * value. Then, on an IO coroutine, it writes the toggle into DataStore and either registers or
 * removes the ZelloTimeOut event. It then broadcasts an update, and the flag is cleared.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun timeoutTriggerChanged(
    scope: CoroutineScope,
    triggerTimeoutTriggerChangedState: MutableState<Boolean>,
    timeoutTriggerState: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    timeoutTrigger: Preferences.Key<Boolean>,
    timeoutDetails: Preferences.Key<String>,
    viewModel: MainViewModel,
    context: Context,
    automationSettings_All: MutableState<Boolean>,
    toastSet: MutableState<ZelloComposableBase>,
    updateKey: MutableState<Boolean>,


    ) {
    if (triggerTimeoutTriggerChangedState.value) {
        Log.w(
            "ZelloConfigurationScreen",
            "User changed Timeout Trigger to: ${timeoutTriggerState.value}"
        )

        scope.launch(Dispatchers.IO) {
            dataStore.edit { settings ->
                // Update preference
                settings[timeoutTrigger] = timeoutTriggerState.value
                // Register the timeout event only when both flags are set
                if (timeoutTriggerState.value && automationSettings_All.value) {
                    // This branch is reached only when the toggle and automationSettings_All are
                    // both true. The event is recorded both in preferences and through the view
                    // model.
                    settings[timeoutDetails] = "ZelloTimeOut"
                    viewModel.addEvent("Internal", "ZelloTimeOut", context.getString(R.string.ZelloTimeOut))

                    //launch toast
                    scope.launch(Dispatchers.Main) {
                        // Posted to the main dispatcher from inside the edit block, so the toast
                        // and updateKey can change while the write is still pending.
                        toastSet.value =
                            RegularToast(context.getString(R.string.ZelloTimeOutSetToast), 6000L)
                        updateKey.value = true
                    }
                } else {
                    // Remove details from preference
                    settings.remove(timeoutDetails)
                    // Reached when either flag is false, so the event is also removed if the
                    // toggle is on but automationSettings_All is off.
                    viewModel.deleteEvent("ZelloTimeOut")
                }
                // Sent on both branches, from inside the edit block, before DataStore commits the
                // new values.
                context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
            }
        }
        // Runs as soon as the coroutine is launched, not after it completes.
        triggerTimeoutTriggerChangedState.value = false // Reset trigger
    }
}
