/*
 * Callable that takes one activity-result callback value and writes the outcome into a shared
 * Compose state, whose type depends on mode. Mode 0 reads a permission Boolean and bumps a numeric
 * counter when permission is granted. Mode 1 reads a contact pick and stores its cleaned phone
 * number. Other modes persist access to a chosen folder tree, save its URI and flip a Boolean
 * flag. Each path reports its outcome with a toast or a log.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.documentfile.provider.DocumentFile
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Handles the result of the SMS permission request (mode 0), the contact picker (mode 1)
 * and the tracklog folder picker (any other mode)
 */
class PickerResultHandler(
    val context: Context,
    val state: MutableState<Any?>,
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                val granted = input as Boolean
                if (granted) {
                    Log.d("SMSFallbackDialog", "SMS permission granted")
                    // State must already hold a Number; each grant produces a new value for
                    // observers, for example 2 becomes 3.
                    state.value = (state.value as Number).toInt() + 1
                    Toast.makeText(context, context.getString(R.string.sms_permission_granted), Toast.LENGTH_SHORT).show()
                } else {
                    Log.w("SMSFallbackDialog", "SMS permission denied")
                    Toast.makeText(context, context.getString(R.string.sms_permission_denied), Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                val result = input as ActivityResult
                if (result.data != null) {
                    val uri = result.data!!.data
                    if (uri != null) {
                        try {
                            // Queries only the NUMBER column of the returned contact URI; any
                            // exception in this block is caught and logged, leaving state
                            // unchanged.
                            val cursor = context.contentResolver.query(
                                uri,
                                arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                                null,
                                null,
                                null
                            )
                            cursor?.use {
                                if (it.moveToFirst()) {
                                    val phoneIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                    if (phoneIndex >= 0) {
                                        val phoneNumber = it.getString(phoneIndex)!!
                                        // Keeps only digits and '+', matching the manual phone
                                        // input, so "+44 20 7946 0000" becomes "+442079460000".
                                        state.value = phoneNumber.replace(Regex("[^0-9+]"), "")
                                        Log.d(
                                            "SMSFallbackDialog",
                                            "Selected phone number: ${state.value}"
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("SMSFallbackDialog", "Error picking contact", e)
                        }
                    }
                }
            }
            else -> {
                // A null URI leaves both the settings and the state untouched.
                val uri = input as Uri?
                if (uri != null) {
                    try {
                        // Takes persistable read and write grants before saving, so the saved URI
                        // stays usable later; if this throws, nothing is saved and the error toast
                        // is shown.
                        context.contentResolver.takePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                        SettingsRepository.saveTracklogFolderUri(uri.toString())
                        // Toggle so observers see a change even if the folder was already configured
                        state.value = false
                        state.value = true
                        // Counts only the tree's top-level entries, falling back to 0 when the
                        // tree cannot be opened or listed.
                        val fileCount = DocumentFile.fromTreeUri(context, uri)?.listFiles()?.size ?: 0
                        Toast.makeText(
                            context,
                            context.getString(R.string.tracklog_folder_saved, fileCount),
                            Toast.LENGTH_LONG
                        ).show()
                        Log.d("ExportTracklogConfig", "Saved folder URI: $uri with $fileCount files")
                    } catch (e: Exception) {
                        Log.e("ExportTracklogConfig", "Error saving folder", e)
                        Toast.makeText(
                            context,
                            context.getString(R.string.tracklog_folder_error, e.message),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }
}
