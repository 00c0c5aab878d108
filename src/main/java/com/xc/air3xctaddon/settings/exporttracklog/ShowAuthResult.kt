/*
 * Reports a credential check: it clears the testing flag, puts a localized valid or invalid prefix
 * plus the server message into the status text, shows that text as a toast and logs it.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R

internal fun showAuthResult(
    result: AuthResponse,
    context: android.content.Context,
    isTesting: MutableState<Boolean>,
    statusText: MutableState<String?>
) {
    isTesting.value = false
    if (result.success) {
        statusText.value = "${context.getString(R.string.cred_valid)} ${result.message}"
        Toast.makeText(context, statusText.value, Toast.LENGTH_SHORT).show()
        Log.d("ExportTracklogConfig", "Creds valid: ${result.message}")
    } else {
        // Failures use a long toast and error-level logging.
        statusText.value = "${context.getString(R.string.cred_invalid)} ${result.message}"
        Toast.makeText(context, statusText.value, Toast.LENGTH_LONG).show()
        Log.e("ExportTracklogConfig", "Creds invalid: ${result.message}")
    }
}
