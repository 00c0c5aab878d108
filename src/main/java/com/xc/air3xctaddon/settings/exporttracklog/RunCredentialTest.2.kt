package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runCredentialTest(
    activity: ExportTracklogActivity,
    username: MutableState<String>,
    password: MutableState<String>,
    server: MutableState<String>,
    context: android.content.Context,
    isTesting: MutableState<Boolean>,
    statusText: MutableState<String?>
) {
    // Any exception from the test or from showing its result goes to showTestError, which also
    // clears isTesting.
    try {
        // The credential check runs on IO, off the main thread.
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
