package com.xc.air3xctaddon.settings.zello

import android.content.Context
import androidx.datastore.preferences.core.Preferences

/**
 * ZELLO Configuration Lazy List callback holder
 */
class ZelloConfigurationLazyList(
    private val isZelloEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val context: Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val isZelloInstalled: androidx.compose.runtime.MutableState<Boolean>,
    private val toastState: androidx.compose.runtime.MutableState<ZelloComposableBase?>,
    private val isToastVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val isZelloUnrestricted: androidx.compose.runtime.MutableState<Boolean>,
    private val dataStore: androidx.datastore.core.DataStore<Preferences>,
    private val viewModel: com.xc.air3xctaddon.MainViewModel,
    private val database: com.xc.air3xctaddon.database.AppDatabase,
    private val enableZelloKey: Preferences.Key<Boolean>,
    private val playZelloSoundsKey: Preferences.Key<Boolean>,
    private val enableTimeoutKey: Preferences.Key<Boolean>,
    private val enableTimeoutTriggerKey: Preferences.Key<Boolean>,
    private val enableToggleSoundTriggerKey: Preferences.Key<Boolean>,
    private val zelloToggleEventKey: Preferences.Key<Int>,
    private val zelloTimeoutEventKey: Preferences.Key<Int>,
    private val isPlayZelloSoundsEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isTimeoutEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isTimeoutTriggerEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isToggleSoundTriggerEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val userIsInteracting: androidx.compose.runtime.MutableState<Boolean>,
    private val timeoutText: androidx.compose.runtime.MutableState<String>,
    private val isError: androidx.compose.runtime.MutableState<Boolean>,
    private val debounceJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    private val timeoutSecondStrokeKey: Preferences.Key<Int>
) : (Any?) -> Any? {
    // value must be a LazyListScope, otherwise the cast throws ClassCastException. Each call adds
    // exactly one item, so the whole settings body is a single lazy item.
    override fun invoke(value: Any?): Any? {
        (value as androidx.compose.foundation.lazy.LazyListScope).item {
            // Every state and key is passed straight through and the holder keeps none of its own.
            // BodyContent therefore reads and writes the same MutableState instances as the
            // caller.
            BodyContent(
                isZelloEnabled = isZelloEnabled,
                context = context,
                scope = scope,
                isZelloInstalled = isZelloInstalled,
                toastState = toastState,
                isToastVisible = isToastVisible,
                isZelloUnrestricted = isZelloUnrestricted,
                dataStore = dataStore,
                viewModel = viewModel,
                database = database,
                enableZelloKey = enableZelloKey,
                playZelloSoundsKey = playZelloSoundsKey,
                enableTimeoutKey = enableTimeoutKey,
                enableTimeoutTriggerKey = enableTimeoutTriggerKey,
                enableToggleSoundTriggerKey = enableToggleSoundTriggerKey,
                zelloToggleEventKey = zelloToggleEventKey,
                zelloTimeoutEventKey = zelloTimeoutEventKey,
                isPlayZelloSoundsEnabled = isPlayZelloSoundsEnabled,
                isTimeoutEnabled = isTimeoutEnabled,
                isTimeoutTriggerEnabled = isTimeoutTriggerEnabled,
                isToggleSoundTriggerEnabled = isToggleSoundTriggerEnabled,
                userIsInteracting = userIsInteracting,
                timeoutText = timeoutText,
                isError = isError,
                debounceJob = debounceJob,
                timeoutSecondStrokeKey = timeoutSecondStrokeKey
            )
        }

        // Unit satisfies the Any? return of the (Any?) -> Any? type.
        return Unit
    }
}
