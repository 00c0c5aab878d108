/*
 * Registers the ZelloToggleSound task with the model and launches applyZelloToggleSound when the
 * toggle is on. When it is off, it removes that task and launches saveZelloToggleSound instead.
 */
package com.xc.air3xctaddon

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.G
import kotlinx.coroutines.launch

fun zelloToggleSoundEffect(model: MainViewModel, scope: CoroutineScope, state: MutableState<Boolean>, store: DataStore<Preferences>, context: Context, key: Preferences.Key<String>) {
	if (state.value) {
		model.addTask("Zello", "ZelloToggleSound", "ZelloToggleSound")
		// The store work is suspend code, so it runs in a new coroutine in scope rather than
		// blocking the caller.
		scope.launch(G.b) {
			applyZelloToggleSound(store, context, key)
		}
	} else {
		model.removeTask("ZelloToggleSound")
		scope.launch(G.b) {
			saveZelloToggleSound(store, context, key)
		}
	}
}
