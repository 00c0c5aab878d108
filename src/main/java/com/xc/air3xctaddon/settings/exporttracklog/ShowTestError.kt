/*
 * Reports a failed credential test by clearing the testing flag, showing the error in the status
 * text and a long toast, and logging the stack trace.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal fun showTestError(
    error: Throwable,
    context: android.content.Context,
    isTesting: MutableState<Boolean>,
    statusText: MutableState<String?>
) {
    isTesting.value = false
    // A throwable without a message gives "Error: null".
    statusText.value = "Error: ${error.message}"
    Toast.makeText(context, statusText.value, Toast.LENGTH_LONG).show()
    Log.e("ExportTracklogConfig", "Test failed", error)
}
