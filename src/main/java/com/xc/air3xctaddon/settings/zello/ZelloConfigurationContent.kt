/*
 * Lays out the Zello settings screen as a lazily built column whose items come from
 * ZelloConfigurationLazyList. The class holds the screen's shared state holders, preference keys,
 * view model and database. Because it is a composable taking PaddingValues, it can serve as
 * content that receives outer padding. The MutableState objects are passed as references, so
 * changes made by the list items are seen by every other holder of the same state.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Passes every state and key unchanged to ZelloConfigurationLazyList by position, in the order
 * ZelloConfigurationScreen hands them over.
 */
class ZelloConfigurationContent(
    val isZelloEnabled: MutableState<Boolean>,
    val context: Context,
    val scope: CoroutineScope,
    val isZelloInstalled: MutableState<Boolean>,
    val toastState: MutableState<ZelloComposableBase>,
    val isToastVisible: MutableState<Boolean>,
    val isZelloUnrestricted: MutableState<Boolean>,
    val dataStore: DataStore<Preferences>,
    val mainViewModel: MainViewModel,
    val database: AppDatabase,
    val enableZelloKey: Preferences.Key<Boolean>,
    val playZelloSoundsKey: Preferences.Key<Boolean>,
    val enableTimeoutKey: Preferences.Key<Boolean>,
    val enableTimeoutTriggerKey: Preferences.Key<Boolean>,
    val enableToggleSoundTriggerKey: Preferences.Key<Boolean>,
    val zelloToggleEventKey: Preferences.Key<String>,
    val zelloTimeoutEventKey: Preferences.Key<String>,
    val isPlayZelloSoundsEnabled: MutableState<Boolean>,
    val isTimeoutEnabled: MutableState<Boolean>,
    val isTimeoutTriggerEnabled: MutableState<Boolean>,
    val isToggleSoundTriggerEnabled: MutableState<Boolean>,
    val userIsInteracting: MutableState<Boolean>,
    val timeoutText: MutableState<String>,
    val isError: MutableState<Boolean>,
    val debounceJob: MutableState<Job?>,
    val timeoutSecondStrokeKey: Preferences.Key<Int>
) : @Composable (PaddingValues) -> Unit {
    /**
     * Reads no state itself; everything shown depends on the list content built below.
     */
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The outer paddingValues are applied first, then another 16 dp inside them. A new
        // ZelloConfigurationLazyList is built on every recomposition. Many arguments share a type,
        // such as the Boolean states and the Boolean keys, so swapping two of them still compiles
        // but wires the wrong setting; the order must match that class's parameters.
        LazyColumn(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            content = ZelloConfigurationLazyList(
                isZelloEnabled, context, scope, isZelloInstalled, toastState, isToastVisible, isZelloUnrestricted,
                dataStore, mainViewModel, database, enableZelloKey, playZelloSoundsKey, enableTimeoutKey,
                enableTimeoutTriggerKey, enableToggleSoundTriggerKey, zelloToggleEventKey, zelloTimeoutEventKey,
                isPlayZelloSoundsEnabled, isTimeoutEnabled, isTimeoutTriggerEnabled, isToggleSoundTriggerEnabled,
                userIsInteracting, timeoutText, isError, debounceJob, timeoutSecondStrokeKey
            )
        )
    }
}
