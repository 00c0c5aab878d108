package com.xc.air3xctaddon.settings.zello

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.launch

/**
 * Battery optimization launcher callback holder
 */
class BatteryOptimizationLauncher(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val context: Context,
    private val isZelloUnrestricted: androidx.compose.runtime.MutableState<Boolean>,
    private val userIsInteracting: androidx.compose.runtime.MutableState<Boolean>,
    private val isZelloEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val dataStore: androidx.datastore.core.DataStore<Preferences>,
    private val enableZelloKey: Preferences.Key<Boolean>,
    private val toastState: androidx.compose.runtime.MutableState<ZelloComposableBase>,
    private val isToastVisible: androidx.compose.runtime.MutableState<Boolean>
) : (ActivityResult) -> Unit {
    /**
     * The ActivityResult is ignored, so any outcome, including a cancelled screen, runs
     * batteryOptimizationResult. It runs in a coroutine on scope, so the callback returns
     * at once.
     */
    override fun invoke(result: ActivityResult) {
        scope.launch {
            batteryOptimizationResult(
                context, scope, isZelloUnrestricted, userIsInteracting, isZelloEnabled, dataStore, enableZelloKey,
                toastState, isToastVisible
            )
        }
    }
}
