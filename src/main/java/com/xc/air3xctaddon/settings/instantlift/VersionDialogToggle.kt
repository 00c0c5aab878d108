/*
 * Switch-change handler: while the feature is not yet enabled, switching it on only shows the
 * version dialog; once enabled, each change updates isEnabled, logs the new value and launches
 * InstantLiftAndVarioSoundScreenEffect with it on the IO dispatcher.
 */
package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VersionDialogToggle(private val enabled: Boolean, private val scope: CoroutineScope, private val showVersionDialog: MutableState<Boolean>, private val isEnabled: MutableState<Boolean>, private val context: Context, private val viewModel: MainViewModel, private val onDismiss: () -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // Switching off while enabled is false matches neither branch, so nothing happens.
        if (isChecked && !enabled) {
            showVersionDialog.value = true
        } else if (enabled) {
            isEnabled.value = isChecked
            Log.d("InstantLiftAndVarioSoundActivity", "Instant Lift and Vario Sound enabled: $isChecked")
            scope.launch(Dispatchers.IO, block = InstantLiftAndVarioSoundScreenEffect(context, isChecked, viewModel, onDismiss))
        }
    }
}
