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
    val authResult = testCredentials(url.value, user.value, password.value, activity)
    // Compose state is written on the main thread. Loading is cleared on both success and failure.
    withContext(Dispatchers.Main) {
        // A localized prefix is followed by the result's own message text.
        message.value = if (authResult.success) {
            "${context.getString(R.string.export_tracklog_credentials_valid)} ${authResult.message}"
        } else {
            "${context.getString(R.string.export_tracklog_auth_fail)} ${authResult.message}"
        }
        isLoading.value = false
    }
}
