/*
 * Applies the ZelloTimeOut toggle from state. When it is on, the task is added to the view model
 * and "ZelloTimeOut" is stored under key. When it is off, the event is deleted and the key is
 * removed. The view-model call runs at once on the caller's thread. The store write and broadcast
 * are launched on IO and not awaited, so the function returns before they finish.
 */
package com.xc.air3xctaddon

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun applyZelloTimeOut(
    viewModel: MainViewModel,
    scope: CoroutineScope,
    state: MutableState<Boolean>,
    dataStore: DataStore<Preferences>,
    context: Context,
    key: Preferences.Key<String>
) {
    // The store and broadcast always follow the view-model change, so listeners may see the view
    // model updated first.
    if (state.value) {
        viewModel.addTask("Zello", "ZelloTimeOut", "ZelloTimeOut")
        scope.launch(Dispatchers.IO) {
            enableZelloTimeOutAndNotify(dataStore, context, key)
        }
    } else {
        viewModel.deleteEvent("ZelloTimeOut")
        scope.launch(Dispatchers.IO) {
            disableZelloTimeOutAndNotify(dataStore, context, key)
        }
    }
}
