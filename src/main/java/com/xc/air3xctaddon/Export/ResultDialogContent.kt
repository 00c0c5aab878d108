/*
 * Renders the upload result screen as Compose content driven by state held on
 * TracklogUploadResultDialogActivity. While the activity's uploading flag is true, an overlay is
 * shown with the delay seconds. Once that flag turns false, for example when ResultUpdateReceiver
 * writes a result, the same composition switches to ResultDialog with retry and dismiss listeners.
 * A local showDialog flag, shared with those listeners, hides everything once it is set to false.
 * ResultDialogScreen wraps this content in the app theme.
 */
package com.xc.air3xctaddon.Export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.altitude.DismissLogAction
import app.theme.AppTheme

/**
 * Result dialog wrapper that chooses between upload overlay and result dialog based on progress and state.
 */
class ResultDialogContent(
    private val activity: TracklogUploadResultDialogActivity,
    private val serverKey: String,
    private val userName: String?,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // Remembered so it survives recomposition; the callbacks, retry and dismiss objects all
        // receive this same state and clear it to hide the dialog.
        val showDialog = remember { mutableStateOf(true) }
        // Reading the activity's states through delegation makes this composable recompose
        // whenever the receiver or other code writes them.
        val isUploading by activity.uploadingState
        val success by activity.successState
        val message by activity.messageState
        val delaySeconds by activity.delaySecondsState
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current

        if (showDialog.value) {
            if (isUploading) {
                showOverlay(
                    delaySeconds,
                    { DialogCallbacks(activity, context, serverKey, userName, showDialog).invoke() },
                    { DismissLogAction(1).invoke() },
                )
            } else {
                ResultDialog(
                    success,
                    message,
                    RetryClickListener(success, context, activity, serverKey, userName, showDialog),
                    DismissClickListener(activity, coroutineScope, showDialog, context),
                )
                // Keyed on Unit, so the auto-close starts once while this branch stays composed
                // and is cancelled if the branch leaves composition, for example when showDialog
                // becomes false.
                if (success) LaunchedEffect(Unit) { activity.autoCloseAfterDelay(context, showDialog) }
            }
        }
    }
}

/**
 * Wraps the result dialog content in the app theme.
 */
class ResultDialogScreen(
    private val activity: TracklogUploadResultDialogActivity,
    private val serverKey: String,
    private val userName: String?,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        AppTheme.ThemedContent {
            ResultDialogContent(activity, serverKey, userName)()
        }
    }
}
