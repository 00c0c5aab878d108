/*
 * Reports an upload exception in the status text, clears the uploading flag and logs the stack
 * trace.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.util.Log
import androidx.compose.runtime.MutableState

class FileUploadErrored(private val error: Exception, private val statusMessage: MutableState<String?>, private val isUploading: MutableState<Boolean>) {
    fun run(): Int {
        // A null exception message shows as "Error: null".
        statusMessage.value = "Error: ${error.message}"
        isUploading.value = false
        return Log.e("ManualUpload", "Upload failed", error)
    }
}
