/*
 * Shows an upload result's message in the status text and clears the uploading flag.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.Export.UploadResult

class FileUploadFinished(private val result: UploadResult, private val statusMessage: MutableState<String?>, private val isUploading: MutableState<Boolean>) {
    fun run() {
        // A check mark marks success and a cross marks failure, followed by one space.
        val prefix = if (result.success) "\u2713 " else "\u2717 "
        statusMessage.value = "$prefix${result.message}"
        isUploading.value = false
    }
}
