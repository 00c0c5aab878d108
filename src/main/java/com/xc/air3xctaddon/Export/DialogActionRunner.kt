package com.xc.air3xctaddon.Export

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.SmsHelper
import com.xc.air3xctaddon.database.Task

/**
 * Opens the clicked URL in a browser.
 */
class DialogActionRunner(
    private val url: String,
    private val context: Context,
) : (() -> Unit) {
    override fun invoke() {
        Log.d("TracklogUploadResultDialog", "URL clicked: $url")
        // Uri.parse does not validate the string. If no app handles ACTION_VIEW, startActivity
        // throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/**
 * Requests the SMS permission when it has not been granted yet.
 */
class DialogActionRunner2(
    private val smsHelper: SmsHelper,
    private val smsPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : (() -> Unit) {
    override fun invoke() {
        // If permission is already granted, nothing happens. The grant result goes to the
        // launcher's own callback.
        if (!smsHelper.hasSmsPermission()) {
            smsPermissionLauncher.launch(Manifest.permission.SEND_SMS)
        }
    }
}

/**
 * Removes the given phone number from the list.
 */
class PhoneNumberRemoveAction(
    private val phoneNumbers: MutableState<List<String>>,
    private val phone: String,
) : (() -> Unit) {
    override fun invoke() {
        // Drops every entry equal to phone, including duplicates. Assigning a new list notifies
        // observers even if nothing matched.
        phoneNumbers.value = phoneNumbers.value.filter { it != phone }.toList()
    }
}

/**
 * Passes the clicked task to the selection callback.
 */
class TaskSelectAction(
    private val onTaskSelected: (Task) -> Unit,
    private val task: Task,
) : (() -> Unit) {
    override fun invoke() {
        onTaskSelected(task)
    }
}
