package com.xc.air3xctaddon.configuration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.ServiceConnectionDispatcher
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The configuration screen: export and import of the app's configuration as XML, and the debug
 * log session. Its state is read by ConfigActivityContent and changed by ActionHandler,
 * SelectionCallback and ImportResultCallback.
 */
class ConfigActivity : ComponentActivity() {
    private val loggingActiveState = mutableStateOf(false)
    @JvmField val loggingActive: State<Boolean> = loggingActiveState

    /** Shows the export choice dialog. */
    @JvmField val loggingStarted: MutableState<Boolean> = mutableStateOf(false)

    /** Shows the import choice dialog, for the file copied to [exportPath]. */
    @JvmField val sessionStarted: MutableState<Boolean> = mutableStateOf(false)
    @JvmField val exportPath: MutableState<String?> = mutableStateOf(null)
    @JvmField val exportSucceeded: MutableState<Boolean> = mutableStateOf(false)

    /** The running vario, bound for the debug log's status lines (null when it does not run). */
    var varioService: VarioService? = null
    var bound = false
    private val varioConnection = ServiceConnectionDispatcher(this, 1)

    lateinit var permissionLauncher: ActivityResultLauncher<String>
    lateinit var importFileLauncher: ActivityResultLauncher<String>

    fun setLoggingActive(active: Boolean) {
        loggingActiveState.value = active
    }

    fun setLoggingStarted(started: Boolean) {
        loggingStarted.value = started
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        importFileLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
            ImportResultCallback(this, 0).onActivityResult(it)
        }
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            ImportResultCallback(this, 1).onActivityResult(it)
        }
        // A session started earlier (from this screen) keeps running while the screen is away.
        setLoggingActive(LoggingManager.loggingActive)
        bindService(Intent(this, VarioService::class.java), varioConnection, Context.BIND_AUTO_CREATE)
        setContent { ConfigActivityContent(this, 1).invoke(currentComposer, 0) }
    }

    override fun onDestroy() {
        // Bound in onCreate, so released even when the service has not connected yet.
        unbindService(varioConnection)
        super.onDestroy()
    }
}

/** Export confirmed: writes the file off the main thread, then reports where it went. */
internal suspend fun exportConfigTask(activity: ConfigActivity, selections: ExportSelections) {
    try {
        val path = IMUCalibrationViewModel.exportConfig(activity, selections)
        Toast.makeText(activity, activity.getString(R.string.config_exported, path), Toast.LENGTH_LONG).show()
        activity.exportSucceeded.value = true
    } catch (e: Exception) {
        Toast.makeText(activity, activity.getString(R.string.config_export_failed, e.message), Toast.LENGTH_LONG).show()
    }
}

/** Import confirmed: restores the chosen sections of the picked file (a copy in the cache). */
internal suspend fun importConfigTask(activity: ConfigActivity, path: String, selections: ImportSelections) {
    try {
        IMUCalibrationViewModel.importConfig(activity, selections, path, IMUCalibrationViewModel.isInstantLiftVarioSupported(activity))
        Toast.makeText(activity, activity.getString(R.string.config_imported), Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        Toast.makeText(activity, activity.getString(R.string.config_import_failed, e.message), Toast.LENGTH_LONG).show()
    } finally {
        File(path).delete()
    }
}

/** A session was started: records what it listens to and the app's state, then polls the vario. */
internal suspend fun startLoggingTask(activity: ConfigActivity, alerts: List<String>, logFile: File) {
    LoggingManager.logMessage("Listening for XCTrack events: ${alerts.joinToString(", ")}")
    LoggingManager.checkDatabaseStatus(activity)
    withContext(Dispatchers.Main) {
        activity.setLoggingActive(true)
        LoggingManager.startServiceStatusPolling(activity.varioService)
        Toast.makeText(activity, activity.getString(R.string.log_started, logFile.absolutePath), Toast.LENGTH_SHORT).show()
    }
}
