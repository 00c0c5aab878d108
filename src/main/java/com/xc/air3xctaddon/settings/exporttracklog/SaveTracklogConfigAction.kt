/*
 * Click handler that saves a new tracklog export account. It checks the upload delay and rejects a
 * server and user pair that is already saved. Otherwise it writes the settings through
 * SettingsRepository, reloads the shared configs map and starts saveTaskAndConfig on a background
 * IO coroutine with the same edit states. Each call runs one branch, and a failing branch only
 * shows a short toast.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.settings.TracklogExportConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SaveTracklogConfigAction(
    val context: Context,
    val uploadDelayMinError: String,
    val uploadDelayMaxError: String,
    val userAccountExists: String,
    val editUploadDelay: MutableState<Int>,
    val editServer: MutableState<String>,
    val editUser: MutableState<String>,
    val configs: MutableState<Map<String, TracklogExportConfig>>,
    val editPass: MutableState<String>,
    val editGlider: MutableState<String>,
    val editCustomServerUrl: MutableState<String>,
    val editGliderType: MutableState<Int>,
    val activity: ExportTracklogActivity,
    val addedServerSuccessTemplate: String,
    val servers: Map<String, String>,
    val showAddForm: MutableState<Boolean>,
    val showSavedToast: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // Checks run in order, so an out-of-range delay is reported before a duplicate account.
        // The accepted range is 1 to 600 inclusive, and the account key is server, underscore,
        // user, such as abc_bob.
        when {
            editUploadDelay.value < 1 -> Toast.makeText(
                context,
                uploadDelayMinError,
                Toast.LENGTH_SHORT
            ).show()
            editUploadDelay.value > 600 -> Toast.makeText(
                context,
                uploadDelayMaxError,
                Toast.LENGTH_SHORT
            ).show()
            (editServer.value + "_" + editUser.value) !in configs.value.keys -> {
                val repository = SettingsRepository
                // A blank custom URL is stored as null, not as an empty or whitespace string.
                repository.saveTracklogExportConfig(
                    editServer.value,
                    editUser.value,
                    editPass.value,
                    editGlider.value,
                    editUploadDelay.value,
                    if (editCustomServerUrl.value.isBlank()) null else editCustomServerUrl.value,
                    editGliderType.value
                )
                // Reloaded right after the write so the shared map, and the duplicate check on the
                // next click, include the new entry.
                configs.value = repository.getTracklogExportConfigs()
                CoroutineScope(Dispatchers.IO).launch {
                    saveTaskAndConfig(
                        context,
                        activity,
                        editServer,
                        editUser,
                        addedServerSuccessTemplate,
                        servers,
                        showAddForm,
                        showSavedToast
                    )
                }
            }
            else -> Toast.makeText(
                context,
                userAccountExists,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
