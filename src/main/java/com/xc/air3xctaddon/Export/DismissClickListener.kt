package com.xc.air3xctaddon.Export

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Dismiss handling for the upload result dialog.
 * Hides the dialog and launches the dismiss coroutine.
 */
class DismissClickListener(
    private val activity: TracklogUploadResultDialogActivity,
    private val coroutineScope: CoroutineScope,
    private val showDialog: MutableState<Boolean>,
    private val context: Context,
) : (() -> Unit) {
    override fun invoke() {
        Log.d("TracklogUploadResultDialog", "════ onDismiss called ════")
        Log.d("TracklogUploadResultDialog", "isPlayedFromControlButtons = ${activity.isPlayedFromControlButtons}")
        // Hidden first so the dialog disappears at once, before the dismiss coroutine runs.
        showDialog.value = false
        // Runs in the caller's scope. If that scope is cancelled, restoreXctrackAfterDelay may not
        // complete.
        coroutineScope.launch { activity.restoreXctrackAfterDelay(context) }
    }
}
