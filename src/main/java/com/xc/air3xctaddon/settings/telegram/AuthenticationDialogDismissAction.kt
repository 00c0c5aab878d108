/*
 * Hides the dialog, then clears the activity's authInProgress flag and drops authCallback, so no
 * callback from the abandoned authentication stays stored on the activity.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState

/**
 * Closes the authentication dialog and resets the pending authentication.
 */
class AuthenticationDialogDismissAction(
    private val activity: TelegramSettingsActivity,
    private val showAuthenticationDialog: MutableState<Boolean>,
) : (() -> Unit) {
    override fun invoke() {
        showAuthenticationDialog.value = false
        activity.authInProgress.value = false
        activity.authCallback = null
    }
}
