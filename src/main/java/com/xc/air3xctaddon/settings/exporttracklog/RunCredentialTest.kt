/*
 * Tests export credentials with testCredentials and writes the outcome into Compose state on the
 * main thread. The first version runs the test in the caller's context, builds the message from a
 * localized prefix plus the result's own message, and clears the loading flag. The second runs the
 * test on Dispatchers.IO and passes the result to showAuthResult, or any exception to
 * showTestError.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runCredentialTest(
    activity: ExportTracklogActivity,
    url: MutableState<String>,
    user: MutableState<String>,
    password: MutableState<String>,
    context: Context,
    message: MutableState<String?>,
    isLoading: MutableState<Boolean>
) {
    // This runs on the caller's dispatcher, and an exception from it propagates before any state
    // is changed.
    val authResult = testCredentials(url.value, user.value, password.value, activity)
    withContext(Dispatchers.Main) {
        message.value = if (authResult.success) {
            "${context.getString(R.string.export_tracklog_credentials_valid)} ${authResult.message}"
        } else {
            "${context.getString(R.string.export_tracklog_auth_fail)} ${authResult.message}"
        }
        isLoading.value = false
    }
}

// Same JVM signature as the function above: a distinct JVM name keeps both.
@JvmName("runCredentialTestOnIo")
internal suspend fun runCredentialTest(
    activity: ExportTracklogActivity,
    username: MutableState<String>,
    password: MutableState<String>,
    server: MutableState<String>,
    context: android.content.Context,
    isTesting: MutableState<Boolean>,
    statusText: MutableState<String?>
) {
    // Any Exception, including one from showAuthResult, goes to showTestError along with the flag
    // and status state.
    try {
        val result = withContext(Dispatchers.IO) {
            testCredentials(server.value, username.value, password.value, activity)
        }
        withContext(Dispatchers.Main) {
            showAuthResult(result, context, isTesting, statusText)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showTestError(e, context, isTesting, statusText)
        }
    }
}
