/*
 * Runs one button action chosen by the integer mode fixed at construction, working directly on the
 * ConfigActivity's observable state and its result launchers. Mode 0 toggles diagnostic logging:
 * it either stops a running log or opens a dated file and starts a background logging task. Mode 1
 * checks or requests storage permission before calling setLoggingStarted(true), mode 2 opens the
 * file picker, and the remaining modes only reset dialog state.
 */
package com.xc.air3xctaddon.configuration

import android.os.Build
import android.os.SystemClock
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.xc.air3xctaddon.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Ações de botão (lambdas sem argumentos)
class ActionHandler(private val activity: ConfigActivity, private val mode: Int) : () -> Unit {
    override fun invoke() {
        // Modes 3 and 4, and any other value, only reset state; for example, mode 7 falls to the
        // else branch and clears exportSucceeded.
        when (mode) {
            0 -> {
                // The activity's own flag decides the branch, and LoggingManager's flag is checked
                // separately below, so a log the manager is still running is not started a second
                // time.
                if (activity.loggingActive.value) {
                    // Diagnostics go into the buffer before the stop flushes it to the file.
                    LoggingManager.logDiagnostics(activity, activity.varioService)
                    LoggingManager.stopLogging(activity, "ConfigActivity")
                    activity.setLoggingActive(false)
                    Toast.makeText(activity, activity.getString(R.string.log_stopped), Toast.LENGTH_SHORT).show()
                } else {
                    try {
                        // This branch is reached when the screen shows logging as off but the
                        // manager reports a session. The UI flag is set to true instead of opening
                        // a second log, and the literal 1 passed to the toast is the value of
                        // Toast.LENGTH_LONG.
                        if (LoggingManager.loggingActive) {
                            val sourceName = LoggingManager.sourceName ?: "Unknown"
                            val sessionStartTime = LoggingManager.sessionStartTime
                            val startTime = if (sessionStartTime != null)
                                // sessionStartTime is elapsedRealtime: shifted to wall-clock time.
                                SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis() - (SystemClock.elapsedRealtime() - sessionStartTime)))
                            else
                                "Unknown"
                            Toast.makeText(activity, activity.getString(R.string.log_already_running, sourceName,
                                startTime), 1).show()
                            activity.setLoggingActive(true)
                        } else {
                            // The name carries only the day, as AIR3_XCT_Addon_ followed by
                            // yyyyMMdd and .log, so every start on the same day targets the same
                            // file name.
                            val fileName = "AIR3_XCT_Addon_" + SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date()) + ".log"
                            val externalDir = activity.getExternalFilesDir(null)
                            // Falls back to the internal files directory when getExternalFilesDir
                            // returns null.
                            val logDir = if (externalDir != null) File(externalDir, "Logs") else File(activity.getFilesDir(), "Logs")
                            // mkdirs runs only when the directory is missing. A failure here, or
                            // an existing directory that cannot be written, shows an error toast,
                            // and logging is not started.
                            if (!logDir.exists() && !logDir.mkdirs()) {
                                Toast.makeText(activity, activity.getString(R.string.error_log_directory), Toast.LENGTH_LONG).show()
                            } else if (!logDir.canWrite()) {
                                Toast.makeText(activity, activity.getString(R.string.error_log_permission, logDir.getAbsolutePath()), Toast.LENGTH_LONG).show()
                            } else {
                                val logFile = File(logDir, fileName)
                                LoggingManager.startLogging(activity, logFile, activity.varioService)
                                val testAlerts = listOf(
                                    "TAKEOFF", "LANDING", "BATTERY50",
                                    "BATTERY40", "BATTERY30", "BATTERY20", "BATTERY10", "BATTERY5",
                                    "BATTERY_CHARGING", "BATTERY_DISCHARGING", "START_THERMALING",
                                    "STOP_THERMALING", "COMP_SSS_CROSSED", "COMP_TURNPOINT_CROSSED",
                                    "COMP_ESS_CROSSED", "COMP_GOAL_CROSSED", "SYSTEM_GPS_OK", "AIRSPACE_CROSSED",
                                    "AIRSPACE_RED_WARN", "AIRSPACE_ORANGE_WARN", "AIRSPACE_CROSSED_SOON",
                                    "AIRSPACE_OBSTACLE", "LIVETRACK_MESSAGE", "LIVETRACK_ENABLED", "BUTTON_CLICK",
                                    "CALL_REJECTED", "COMP_TURNPOINT_PREV", "_LANDING_CONFIRMATION_NEEDED", "BT_OK",
                                    "BT_KO", "TEST"
                                )
                                // The alert names and the file are handed to startLoggingTask on
                                // the IO dispatcher, so its work stays off the main thread.
                                CoroutineScope(Dispatchers.IO).launch { startLoggingTask(activity, testAlerts, logFile) }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception thrown while preparing or starting the log ends up here;
                        // the stop branch above is outside this try.
                        Toast.makeText(activity, activity.getString(R.string.error_logging, e.message), Toast.LENGTH_LONG).show()
                    }
                }
            }
            1 -> {
                if (Build.VERSION.SDK_INT >= 29) {
                    activity.setLoggingStarted(true)
                } else if (ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    activity.setLoggingStarted(true)
                } else {
                    activity.permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                }
            }
            2 -> {
                activity.importFileLauncher.launch("text/xml")
            }
            3 -> {
                activity.sessionStarted.value = false
                activity.exportPath.value = null
            }
            4 -> {
                activity.setLoggingStarted(false)
            }
            else -> {
                activity.exportSucceeded.value = false
            }
        }
    }
}
