/*
 * Acts as a LazyListScope builder for the Zello settings screen, built from the Compose states,
 * DataStore keys, view model and database that the caller creates. Each invocation forwards every
 * held value to BodyContent, which renders the body. The MutableState objects are passed as the
 * same instances, so any writes BodyContent makes to them are seen by the caller that owns them.
 * The class has no state or logic of its own.
 */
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
    private val toastState: androidx.compose.runtime.MutableState<ZelloComposableBase>,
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
    private val zelloToggleEventKey: Preferences.Key<String>,
    private val zelloTimeoutEventKey: Preferences.Key<String>,
    private val isPlayZelloSoundsEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isTimeoutEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isTimeoutTriggerEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isToggleSoundTriggerEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val userIsInteracting: androidx.compose.runtime.MutableState<Boolean>,
    private val timeoutText: androidx.compose.runtime.MutableState<String>,
    private val isError: androidx.compose.runtime.MutableState<Boolean>,
    private val debounceJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
    private val timeoutSecondStrokeKey: Preferences.Key<Int>
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    // Each call adds exactly one item, so the whole settings body is a single lazy item.
    override fun invoke(value: androidx.compose.foundation.lazy.LazyListScope) {
        // item is called with no key, so the lazy list identifies this single entry only by its
        // position.
        value.item {
            // Arguments are positional, so their order must match BodyContent's parameter order
            // exactly; a new BodyContent is built each time the item composes and is run with this
            // item's LazyItemScope.
            BodyContent(
                isZelloEnabled, context, scope, isZelloInstalled, toastState, isToastVisible, isZelloUnrestricted,
                dataStore, viewModel, database, enableZelloKey, playZelloSoundsKey, enableTimeoutKey,
                enableTimeoutTriggerKey, enableToggleSoundTriggerKey, zelloToggleEventKey, zelloTimeoutEventKey,
                isPlayZelloSoundsEnabled, isTimeoutEnabled, isTimeoutTriggerEnabled, isToggleSoundTriggerEnabled,
                userIsInteracting, timeoutText, isError, debounceJob, timeoutSecondStrokeKey
            ).invoke(this)
        }
    }
}
