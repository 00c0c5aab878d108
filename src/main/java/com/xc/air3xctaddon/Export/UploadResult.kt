/*
 * Upload outcome with a message; the file defaults to null and both hint flags default to false.
 */
package com.xc.air3xctaddon.Export

import java.io.File

data class UploadResult(
    val success: Boolean,
    val message: String,
    val tracklogFile: File? = null,
    val shouldShowRetry: Boolean = false,
    val shouldShowFolderHint: Boolean = false
)
