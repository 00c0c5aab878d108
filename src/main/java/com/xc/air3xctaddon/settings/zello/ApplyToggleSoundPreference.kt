/*
 * Writes the Play Sounds choice into preferences already being edited, then registers the toggle
 * sound when both sounds and the toggle flag are on, or removes it otherwise; an update broadcast
 * follows either branch.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun applyToggleSoundPreference(
    preferences: MutablePreferences,
    enabledKey: Preferences.Key<Boolean>,
    soundKey: Preferences.Key<String>,
    viewModel: MainViewModel,
    context: Context,
    scope: CoroutineScope,
    playSoundsState: MutableState<Boolean>,
    toggleState: MutableState<Boolean>,
    toastState: MutableState<ZelloComposableBase>,
    enabledState: MutableState<Boolean>
) {
    // Stored before the branch, so the enabled key always mirrors playSoundsState, even when the
    // sound is removed.
    preferences[enabledKey] = playSoundsState.value
    if (playSoundsState.value && readFlag(toggleState)) {
        preferences[soundKey] = "ZelloToggleSound"
        val toggleName = context.getString(R.string.sound_toggle)
        viewModel.addEvent("Internal", "ZelloToggleSound", toggleName)
        // The toast and the enabled flag are set on the main dispatcher, separately from the
        // synchronous preference writes made above.
        scope.launch(Dispatchers.Main) {
            // Mostrar el Toast informativo
            toastState.value = RegularToast(context.getString(R.string.toast_zello_toggle_active), 6000L)
            setEnabledFlag(enabledState, true)
        }
    } else {
        preferences.remove(soundKey)
        viewModel.deleteEvent("ZelloToggleSound")
    }
    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
}
