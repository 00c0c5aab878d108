/*
 * Reads a user-picked document as UTF-8 text and uploads it, with the stored account settings and
 * a file name taken from the URI. Every outcome is reported back into Compose state on
 * Dispatchers.Main, while the read and upload run on the caller's dispatcher.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.Export.ExportTracklogManager
import com.xc.air3xctaddon.settings.TracklogExportConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the picked file's contents using ContentResolver, then uploads it using
 * ExportTracklogManager.
 */

internal suspend fun uploadPickedTracklog(
    context: android.content.Context,
    uri: android.net.Uri,
    config: TracklogExportConfig,
    isLoading: MutableState<Boolean>,
    statusMessage: MutableState<String?>
) {
    try {
        // Stays null when openInputStream returns null, which sends control to the read-failure
        // branch instead of an upload.
        var tracklogContent: String? = null
        val inputStream = context.contentResolver.openInputStream(uri)
        if (inputStream != null) {
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                tracklogContent = reader.readText()
            }
        }
        inputStream?.close()

        if (tracklogContent != null) {
            // Keeps only the text after the last slash, so a segment "Tracks/flight.igc" becomes
            // "flight.igc"; the fixed name is used when the URI has no path segment.
            val fileName = uri.lastPathSegment?.substringAfterLast('/') ?: "manual_upload.igc"
            val manager = ExportTracklogManager(context)
            // The !! is needed because the var is assigned inside the use lambda, which blocks
            // smart casting; a null password is sent as an empty string.
            val message = manager.uploadTracklogContent(
                tracklogContent!!,
                fileName,
                config.user,
                config.password ?: "",
                config.server,
                config.glider
            )
            withContext(Dispatchers.Main) { FileUploadFinished(message, statusMessage, isLoading).run() }
        } else {
            withContext(Dispatchers.Main) { FileReadFailed(statusMessage, isLoading).run() }
        }
    } catch (e: Exception) {
        // Any exception from opening, reading or uploading ends here.
        withContext(Dispatchers.Main) { FileUploadErrored(e, statusMessage, isLoading).run() }
    }
}
