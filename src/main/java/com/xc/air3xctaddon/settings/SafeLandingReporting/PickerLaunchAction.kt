/*
 * Callable that starts an activity-result launcher. Mode 0 sends a pick intent limited to phone
 * contacts, and every other mode launches with null input.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Launches the contact picker (mode 0) or the folder picker (any other mode)
 */
class PickerLaunchAction<I>(val launcher: ManagedActivityResultLauncher<I, *>, val mode: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {
            0 -> {
                val intent = Intent(Intent.ACTION_PICK).apply {
                    type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                }
                // The cast is unchecked, so in mode 0 the launcher's input type must accept an
                // Intent.
                launcher.launch(intent as I)
            }
            else -> launcher.launch(null as I)
        }
    }
}
