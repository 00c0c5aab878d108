/*
 * Reports a failed file read by setting a fixed status text and clearing the uploading flag.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

class FileReadFailed(private val statusMessage: MutableState<String?>, private val isUploading: MutableState<Boolean>) {
    fun run() {
        statusMessage.value = "Failed to read file"
        isUploading.value = false
    }
}
