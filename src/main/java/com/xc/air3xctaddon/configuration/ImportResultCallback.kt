/*
 * Handles two activity results, selected by mode: a picked document Uri or a permission answer. A
 * picked Uri is copied into a cache file, and that file's path is stored for the import
 * confirmation step. A permission grant starts the logging flow. sessionStarted and exportPath are
 * set together because the import confirmation later reads and clears them as a pair.
 */
package com.xc.air3xctaddon.configuration

import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.xc.air3xctaddon.R
import java.io.File
import java.io.FileOutputStream

// Callback para seleção de arquivo (exportPath) e permissão de logging (setLoggingStarted via WRITE_EXTERNAL_STORAGE)
class ImportResultCallback(private val activity: ConfigActivity, private val mode: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(value: Any?) {
        when (mode) {
            0 -> {
                val result = value as Uri?
                val uri = result
                // A null Uri, as when the picker is cancelled, does nothing.
                if (uri != null) {
                    val path = uri.path
                    var pathForImport: String? = null
                    if (path != null) {
                        // Copia o arquivo escolhido para um temporário no cache
                        activity.contentResolver.openInputStream(uri)?.use { inputStream ->
                            val tempFile = File.createTempFile("config", ".xml", activity.cacheDir)
                            FileOutputStream(tempFile).use { output ->
                                inputStream.copyTo(output)
                            }
                            pathForImport = tempFile.absolutePath
                        }
                    }

                    // pathForImport stays null when the Uri has no path or its stream cannot be
                    // opened, and in that case the file-not-found toast is shown.
                    if (pathForImport != null) {
                        activity.sessionStarted.value = true
                        activity.exportPath.value = pathForImport
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.file_not_found), Toast.LENGTH_LONG).show()
                    }
                }
            }
            else -> {
                val granted = value as Boolean
                val isGranted = granted
                // A denied permission only shows a toast; setLoggingStarted is not touched.
                if (isGranted) {
                    activity.setLoggingStarted(true)
                } else {
                    Toast.makeText(activity, activity.getString(R.string.log_permission_required), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
