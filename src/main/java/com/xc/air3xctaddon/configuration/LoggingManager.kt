/*
 * Collects diagnostic lines from across the app in one process-wide object, stamps each with an
 * elapsedRealtime value, and appends them in time order to a per-day file in a Logs folder.
 * startLogging picks the file, clears the buffer and registers two receivers on the application
 * context: one for broadcasts from other apps and one on LocalBroadcastManager. stopLogging writes
 * a summary, flushes, cancels the polling job and unregisters both receivers. Every other method
 * writes through logMessage, which echoes each line to logcat and adds it to a shared buffer that
 * is written out at 1000 lines or on stop. The buffer is guarded by its own monitor, while the
 * flags and receiver fields are plain vars with no locking.
 */
package com.xc.air3xctaddon.configuration

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Static logging manager that can be activated from any activity
 * to capture all app activity in a shared singleton
 */
object LoggingManager {
    /**
     * Target of flushBuffer. Only startLogging sets it and nothing here clears it, so lines
     * buffered after stopLogging still append to the last session's file once a flush happens.
     * While it is null, flushBuffer keeps every line in memory.
     */
    private var logFile: File? = null
    /**
     * Non-null means this receiver was registered on the application context. stopLogging nulls it
     * only after a successful unregister, and startLogging treats a non-null value as a leftover
     * registration.
     */
    private var systemReceiver: SystemBroadcastReceiver? = null
    private var localReceiver: VarioBroadcastReceiver? = null
    /**
     * Public and unsynchronized. It gates the polling loop and makes repeated startLogging and
     * stopLogging calls return early.
     */
    var loggingActive = false
    var sourceName: String? = null  // Track which activity started logging
    /**
     * Uses the elapsedRealtime scale, so the session duration in stopLogging is unaffected by
     * wall-clock changes.
     */
    var sessionStartTime: Long? = null  // Track when logging session started
    
    // Buffer of log messages, flushed to file once it holds 1000 entries or logging stops
    // Using elapsedRealtime as a reliable timestamp (never goes backwards)
    private val logBuffer = mutableListOf<Pair<Long, String>>()
    
    /**
     * Writes all buffered log messages to file in chronological order
     */
    private fun flushBuffer() {
        try {
            // With no file yet, this returns before the clear. The lines stay buffered, and once
            // the buffer holds 1000 entries, logMessage calls this again on every add.
            val logFile = this.logFile ?: return
            
            // logMessage already holds this monitor when it calls here, and JVM monitors are
            // reentrant, so it does not deadlock. sortedBy is stable, so lines with equal
            // timestamps keep their arrival order, and a line logged with an explicit earlier
            // timestamp is written ahead of later arrivals.
            synchronized(logBuffer) {
                // Sort by timestamp and write to file
                FileWriter(logFile, true).use { writer ->
                    logBuffer.sortedBy { it.first }.forEach { (_, message) ->
                        writer.append(message).append('\n')
                    }
                    writer.flush()
                }
                // This is reached only after the writer closed without throwing. An I/O failure
                // skips it, so the lines stay in the buffer for the next flush.
                logBuffer.clear()
            }
        } catch (e: Exception) {
            // The failure goes only to logcat. Routing it through logMessage could re-enter this
            // method while the buffer is full.
            Log.e("LoggingManager", "Failed to flush log buffer", e)
        }
    }
    
    /**
     * Holds the single loop started by startServiceStatusPolling. Each new call replaces it, and
     * stopLogging cancels it.
     */
    private var statusPollingJob: Job? = null
    /**
     * Added to elapsedRealtime before formatting. It is the wall-clock time at boot, taken once
     * when this object is first used, so stamps format as wall-clock dates.
     */
    private var clockOffset: Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    
    /**
     * A null service logs nothing. Otherwise it prints the service's isCollecting next to the two
     * values it is compared with, the running flag and the sensor manager's flag.
     */
    private fun logServiceStatus(service: VarioService?) {
        if (service != null) {
            logMessage("✓ VarioService is accessible", null)
            logMessage("  Internal isRunning flag: ${service.isRunning()}", null)
            logMessage("  SensorManager isCollecting: ${service.getSensorManager().isCollecting}", null)
            logMessage("  Combined result: ${service.isCollecting}", null)
            
            // Check what AudioManager actually knows
            val audioDiagnostics = service.getAudioManager().getDiagnostics()
            // A missing key gives false. String.toBoolean is true only for "true" in any letter
            // case, so any other value also reads as false.
            val isActuallyPlaying = audioDiagnostics["is_playing_vario"]?.toBoolean() ?: false
            val isLiftPlaying = audioDiagnostics["is_playing_lift"]?.toBoolean() ?: false
            logMessage("  Audio actually playing: vario=$isActuallyPlaying, lift=$isLiftPlaying", null)
        }
    }
    
    /**
     * Cancels any earlier loop and starts a new one on the main dispatcher that samples the
     * service every two seconds until loggingActive turns false. startLogging does not launch it,
     * so call it after a successful start. If it is called while logging is inactive, the loop
     * body never runs and only the stopped line is logged.
     */
    fun startServiceStatusPolling(service: VarioService?) {
        statusPollingJob?.cancel()
        statusPollingJob = CoroutineScope(Dispatchers.Main).launch {
            // null means no sample has been taken yet. The first pass only records a baseline and
            // reports no change.
            var lastServiceRunning: Boolean? = null
            var lastCollecting: Boolean? = null
            
            // Manual deep check of AudioManager debug logs every 30 seconds
            var loopCount = 0
            while (loggingActive) {
                try {
                    loopCount++
                    
                    // Every 30 seconds (15 iterations of 2 sec), trigger AudioManager debug logs
                    if (loopCount % 15 == 0 && service != null) {
                        // Pass k starts about 2·(k−1) seconds after launch because the delay comes
                        // after the checks. Pass 15 therefore runs at about 28 s and pass 30 at
                        // about 58 s, each dumping the full diagnostics map.
                        logMessage("=== AUDIO MANAGER DEEP CHECK ===", null)
                        logMessage("Audio diagnostics: ${service.getAudioManager().getDiagnostics()}", null)
                    }
                    
                    if (service != null) {
                        // Both values are read fresh on every pass. Only a difference from the
                        // previous pass is logged, not the steady state.
                        val isRunning = service.isRunning()
                        val isCollecting = service.isCollecting
                        
                        // Only log changes in status
                        if (lastServiceRunning != null && lastServiceRunning != isRunning) {
                            logMessage("🔄 STATUS CHANGE DETECTED!", null)
                            logMessage("Service running changed: $lastServiceRunning → $isRunning", null)
                        }
                        
                        if (lastCollecting != null && lastCollecting != isCollecting) {
                            logMessage("🔄 STATUS CHANGE DETECTED!", null)
                            logMessage("Collecting changed: $lastCollecting → $isCollecting", null)
                        }
                        
                        // These are updated after the comparisons, so the next pass compares
                        // against this sample.
                        lastServiceRunning = isRunning
                        lastCollecting = isCollecting
                    }
                    
                    // Cancelling the job from stopLogging or from a new call throws
                    // CancellationException out of this delay. That is an Exception, so the catch
                    // below handles it too, and the loop ends through that branch.
                    kotlinx.coroutines.delay(2000) // Check every 2 seconds
                } catch (e: Exception) {
                    // Any error ends polling for good. Only a new startServiceStatusPolling call
                    // resumes it.
                    logMessage("Error during status polling: ${e.message}", null)
                    break
                }
            }
            // Logged on every exit: the flag turning false, a cancel, or an error.
            logMessage("=== STATUS POLLING STOPPED ===", null)
        }
    }
    
    /**
     * Start logging activity
     */
    fun startLogging(context: Context, logFile: File?, service: VarioService?) {
        // Prevent multiple starts from same source or while active
        if (loggingActive) {
            // A second start while active only writes these warnings. The file, buffer and
            // receivers stay as they are.
            logMessage("⚠️ Logging already active from source: $sourceName", null)
            logMessage("⚠️ New start request from: ConfigActivity - IGNORED", null)
            return
        }
        
        // Create dedicated Logs directory
        val currentDate = Date()
        // Day, month and four-digit year give one file name per calendar day. A restart on the
        // same day appends to the same file.
        val dateFormat = SimpleDateFormat("ddMMyyyy", Locale.getDefault())
        val dateString = dateFormat.format(currentDate)
        val logFileName = "AIR3_XCT_Config_$dateString.log"
        
        // Create logs directory: Android/data/com.xc.air3xctaddon/files/Logs/
        val externalFilesDir = context.getExternalFilesDir(null)
        // getExternalFilesDir returns null when shared storage is unavailable. In that case the
        // app's internal files directory is used instead.
        val logsDir = if (externalFilesDir != null) {
            File(externalFilesDir, "Logs")
        } else {
            // Fallback to internal storage if external is not available
            File(context.filesDir, "Logs")
        }
        
        // Create logs directory if it doesn't exist
        if (!logsDir.exists()) {
            // If mkdirs fails, the method returns before any state changes. Logging stays
            // inactive, and the error line sits only in the buffer.
            val created = logsDir.mkdirs()
            if (!created) {
                Log.e("LoggingManager", "Failed to create log directory: ${logsDir.absolutePath}")
                logMessage("✗ Failed to create log directory: ${logsDir.absolutePath}", null)
                return
            }
        }
        
        // A non-null logFile argument takes precedence over this per-day path, but the Logs
        // directory is still created.
        val rotatedLogFile = File(logsDir, logFileName)
        
        // Set up logging (don't try to delete existing file - append instead)
        this.logFile = logFile ?: rotatedLogFile
        // Set before registration, so a registration failure below still leaves logging active. It
        // also lets the stopLogging call in the duplicate cleanup pass its guard and unregister.
        loggingActive = true
        this.sourceName = "ConfigActivity"
        // stopLogging subtracts this from elapsedRealtime to compute the session duration.
        this.sessionStartTime = SystemClock.elapsedRealtime()
        
        // Clear the buffer for a fresh start
        synchronized(logBuffer) {
            // Drops any lines logged before this start that were never flushed, such as warnings
            // from a failed start.
            logBuffer.clear()
        }
        
        // Log the start message
        val startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        logMessage("=== LOGGING STARTED ===", null)
        logMessage("Source: $sourceName", null)
        logMessage("Start Time: $startTime", null)
        logMessage("Log File: ${this.logFile?.absolutePath}", null)
        logMessage("========================", null)
        
        // List of all important events to capture
        val eventNames = listOf(
            "TAKEOFF", "LANDING", "BATTERY50", "BATTERY40", "BATTERY30",
            "BATTERY20", "BATTERY10", "BATTERY5", "BATTERY_CHARGING", "BATTERY_DISCHARGING",
            "START_THERMALING", "STOP_THERMALING", "COMP_SSS_CROSSED", "COMP_TURNPOINT_CROSSED",
            "COMP_ESS_CROSSED", "COMP_GOAL_CROSSED", "SYSTEM_GPS_OK", "AIRSPACE_CROSSED",
            "AIRSPACE_RED_WARN", "AIRSPACE_ORANGE_WARN", "AIRSPACE_CROSSED_SOON",
            "AIRSPACE_OBSTACLE", "LIVETRACK_MESSAGE", "LIVETRACK_ENABLED",
            "BUTTON_CLICK", "CALL_REJECTED", "COMP_TURNPOINT_PREV",
            "_LANDING_CONFIRMATION_NEEDED", "BT_OK", "BT_KO", "TEST"
        )
        
        // Check if receivers are already registered to prevent duplicates
        if (systemReceiver != null || localReceiver != null) {
            logMessage("⚠️ Receivers already registered, cleaning up before re-registering", null)
            context.applicationContext.let { appContext ->
                stopLogging(appContext, "LoggingManager.setupLogReceiver")
            }
        }
        
        // Create new receivers
        val systemReceiver = SystemBroadcastReceiver()
        val localReceiver = VarioBroadcastReceiver(service, 0)
        
        // Matches broadcasts from outside the app: each event name becomes an
        // org.xcontest.XCTrack.Event action, plus the key-event action and the app's own EVENT
        // action.
        val intentFilter = IntentFilter().apply {
            // System broadcasts from XCTrack (using the correct package name)
            eventNames.forEach { eventName ->
                addAction("org.xcontest.XCTrack.Event.$eventName")
                addAction("org.xcontest.XCTrack.Event.$eventName")
            }
            addAction("org.xcontest.XCTrack.KeyEvent")
            addAction("com.xc.air3xctaddon.EVENT")
        }
        
        // Local broadcast filters for internal events
        val localIntentFilter = IntentFilter().apply {
            // These actions use the app's own prefix. They are delivered only through
            // LocalBroadcastManager inside this process.
            eventNames.forEach { eventName ->
                addAction("com.xc.air3xctaddon.$eventName")
            }
            // Actions for diagnostics
            addAction("com.xc.air3xctaddon.VARIO_DETECTION_STARTED")
            addAction("com.xc.air3xctaddon.VARIO_DETECTION_STOPPED")
            addAction("com.xc.air3xctaddon.PRESSURE_VERTICAL_SPEED")
            addAction("com.xc.air3xctaddon.BEEP_EVENT")
            addAction("com.xc.air3xctaddon.VARIO_DEBUG_LOG")
            addAction("com.xc.air3xctaddon.UPDATE_EVENTS")
        }
        
        // Both receivers are registered on the application context, so they outlive the calling
        // activity and match the context stopLogging unregisters from. If the system registration
        // succeeds and the local one throws, only systemReceiver is stored.
        try {
            // Register system broadcast receiver
            context.applicationContext.let { appContext ->
                ContextCompat.registerReceiver(appContext, systemReceiver, intentFilter, 
                    ContextCompat.RECEIVER_EXPORTED)
                // The field is set only after registerReceiver returns, so a throw leaves it null.
                this.systemReceiver = systemReceiver
                logMessage("✓ System BroadcastReceiver registered with ${intentFilter.countActions()} actions", null)
                
                // Register local broadcast receiver
                LocalBroadcastManager.getInstance(appContext).registerReceiver(
                    localReceiver, localIntentFilter)
                this.localReceiver = localReceiver
                logMessage("✓ Local BroadcastReceiver registered with ${localIntentFilter.countActions()} actions", null)
                
                // Restores the flag that the duplicate-cleanup stopLogging call may have cleared.
                this.loggingActive = true
                
                // Service status check
                logMessage("=== SERVICE STATUS CHECK ===", null)
                logServiceStatus(service)
                logMessage("========================", null)
            }
        } catch (e: Exception) {
            // loggingActive stays true after this failure, and any receiver field already set
            // keeps its value.
            logMessage("✗ ERROR: Failed to register BroadcastReceiver: ${e.message}", null)
            Log.e("LoggingManager", "Failed to register BroadcastReceiver", e)
        }
    }
    
    /**
     * Stop logging activity
     */
    fun stopLogging(context: Context, stoppedBySource: String) {
        // A repeated stop only buffers this warning, which is written on a later flush.
        if (!loggingActive) {
            logMessage("⚠️ Stop logging request from $stoppedBySource, but logging was already stopped", null)
            return
        }
        
        // Wall-clock time, shown only as text. The duration is computed from sessionStartTime.
        val stopTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        
        // Calculate session duration
        val duration = sessionStartTime?.let { start ->
            val durationMs = SystemClock.elapsedRealtime() - start
            // For example, 125,000 ms gives 2 minutes, and the 5,000 ms remainder gives 5 seconds,
            // so the text is "2m 5s". Anything under a minute shows as "0m".
            val minutes = durationMs / 60000
            val seconds = (durationMs % 60000) / 1000
            "${minutes}m ${seconds}s"
        } ?: "Unknown"
        
        // The summary is buffered before the first flush so it reaches the file even if a later
        // step fails.
        logMessage("=== LOGGING STOPPED ===", null)
        logMessage("Stopped by: $stoppedBySource", null)
        logMessage("Originally started by: $sourceName", null)
        logMessage("Stop Time: $stopTime", null)
        logMessage("Session Duration: $duration", null)
        logMessage("========================", null)
        
        // Flush remaining buffer to file
        flushBuffer()
        
        // Cancel any running status polling
        statusPollingJob?.cancel()
        statusPollingJob = null
        
        // Unregister broadcast receivers
        context.applicationContext.let { appContext ->
            // Unregister static receivers
            systemReceiver?.let { receiver ->
                try {
                    // Context.unregisterReceiver throws IllegalArgumentException for a receiver
                    // that is not registered. The field is cleared only on success, so a failed
                    // attempt keeps the reference for startLogging's duplicate check.
                    appContext.unregisterReceiver(receiver)
                    logMessage("✓ Static system receiver unregistered", null)
                    this.systemReceiver = null
                } catch (e: IllegalArgumentException) {
                    logMessage("⚠️ Static system receiver was not registered: ${e.message}", null)
                } catch (e: Exception) {
                    logMessage("✗ Error unregistering static system receiver: ${e.message}", null)
                }
            }
            
            // Same pattern for the local receiver, except that a null field is reported through
            // the elvis branch.
            localReceiver?.let { receiver ->
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver)
                    logMessage("✓ Static local receiver unregistered", null)
                    this.localReceiver = null
                } catch (e: IllegalArgumentException) {
                    logMessage("⚠️ Static local receiver was not registered: ${e.message}", null)
                } catch (e: Exception) {
                    logMessage("✗ Error unregistering static local receiver: ${e.message}", null)
                }
            } ?: logMessage("⚠️ No static local receiver to unregister", null)
        }
        
        // Reset static logging variables
        this.loggingActive = false
        // These resets come after the unregister lines were logged, so those lines still carry the
        // session's source tag. Later lines fall back to "ConfigActivity" in logMessage.
        this.sourceName = null
        this.sessionStartTime = null
        
        // Clear the event buffer
        synchronized(logBuffer) {
            // Lines logged after the flush above, such as the unregister results, are written to
            // the file before the buffer is cleared.
            flushBuffer()
            // After a successful flush the buffer is already empty. If the flush failed, this
            // clear discards the unwritten lines.
            logBuffer.clear()
        }
        
    }
    
    /**
     * Suspends on the caller's dispatcher; logDiagnostics calls it from an IO coroutine. first()
     * takes the first list the events Flow emits and then stops collecting. Any exception from the
     * three reads propagates to the caller.
     */
    suspend fun checkDatabaseStatus(context: Context) {
        val db = AppDatabase.getDatabase(context)

        // Check events
        val tasks = db.eventDao().observeEvents().first()
        logMessage(
            "Events in database: ${tasks.size}",
            null
        )
        // At most five entries are listed. For example, 8 events give five lines plus "... and 3
        // more events".
        tasks.take(5).forEach { task ->
            logMessage(
                "  - '${task.name}' (${task.type})",
                null
            )
        }
        if (tasks.size > 5) {
            logMessage("  ... and ${tasks.size - 5} more events", null)
        }

        //Check Event Configs
        val eventConfigs = db.eventConfigDao().getAll()
        // The same count-then-five-entries pattern follows for event configurations.
        logMessage(
            "Event configurations: ${eventConfigs.size}",
            null
        )
        eventConfigs.take(5).forEach { eventConfig ->
            logMessage(
                "  - Event '${eventConfig.event}' -> ${eventConfig.taskType}('${eventConfig.taskData}')",
                null
            )
        }
        if (eventConfigs.size > 5) {
            logMessage("  ... and ${eventConfigs.size - 5} more configurations", null)
        }

        // Check tasks
        val taskTypes = db.taskDao().getTasks()
        // And once more for tasks.
        logMessage(
            "Tasks in database: ${taskTypes.size}",
            null
        )
        taskTypes.take(5).forEach { taskType ->
            logMessage(
                "  - ${taskType.taskType}: '${taskType.taskData}'",
                null
            )
        }
        if (taskTypes.size > 5) {
            logMessage("  ... and ${taskTypes.size - 5} more tasks", null)

        }

        // Reached only if all three reads returned without throwing.
        logMessage("✓ Database connectivity successful", null)
    }

    /**
     * Perform comprehensive system diagnostics
     */
    fun logDiagnostics(context: Context, service: VarioService?) {
        // Banners frame the report so it stands out among the buffered lines.
        logMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", null)
        logMessage("███ COMPREHENSIVE SYSTEM DIAGNOSTICS ███", null)
        // Formatted from elapsedRealtime plus clockOffset, the same scale as the line stamps,
        // rather than from the current wall clock.
        logMessage("Time: ${java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.getDefault()).format(java.util.Date(android.os.SystemClock.elapsedRealtime() + clockOffset))}", null)
        logMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", null)
        
        // 1. Service Status
        logServiceStatus(service)
        
        // 2. XCTrack Installation Check
        logMessage("=== XCTRACK INSTALLATION CHECK ===", null)
        val xctrackPackage = "org.xcontest.XCTrack"
        // getPackageInfo throws NameNotFoundException when the package is absent, which the first
        // catch reports as not installed.
        try {
            // Get XCTrack version and other details
            val packageInfo = context.packageManager.getPackageInfo(xctrackPackage, 0)
            logMessage("✓ XCTrack is installed", null)
            logMessage("  Package: $xctrackPackage", null)
            logMessage("  Version: ${packageInfo.versionName} (${packageInfo.versionCode})", null)
            // PackageInfo install and update times are already wall-clock milliseconds, so they
            // are formatted without clockOffset.
            logMessage("  First install: ${java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(packageInfo.firstInstallTime))}", null)
            logMessage("  Last update: ${java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(packageInfo.lastUpdateTime))}", null)
            
            // Check if XCTrack is currently running
            val activityManager = context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            // An empty task list and any exception both report false.
            val isRunning = try {
                val appTasks = activityManager.appTasks
                if (appTasks.isNotEmpty()) {
                    appTasks.any { task ->
                        task.taskInfo.topActivity?.packageName == xctrackPackage
                    }
                } else false
            } catch (e: Exception) {
                logMessage("  Error checking running tasks: ${e.message}", null)
                false
            }
            logMessage("  Currently running: $isRunning", null)
            
            // Check if XCTrack can receive our broadcasts
            val canReceiveBroadcast = context.packageManager.getLaunchIntentForPackage(xctrackPackage) != null
            // This only checks whether the package has a launcher intent.
            logMessage("  Launch intent available: $canReceiveBroadcast", null)
        } catch (e: PackageManager.NameNotFoundException) {
            logMessage("✗ XCTrack is NOT installed", null)
            logMessage("  This explains why no XCTrack events are being received", null)
            logMessage("  Install XCTrack from the Play Store to test event processing", null)
        } catch (e: Exception) {
            logMessage("✗ Error checking XCTrack: ${e.message}", null)
        }
        
        // 3. Database Status Check
        logMessage("=== DATABASE STATUS CHECK ===", null)
        // The coroutine is not awaited, and its lines get the timestamps of when they are logged.
        // Since the file is sorted by timestamp, these lines can appear after the permission,
        // broadcast and memory sections. The outer try covers only launching the coroutine.
        try {
            // Database status is checked asynchronously
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Check if database file exists and its size
                    val dbFile = context.getDatabasePath("air3-database-name")
                    // getDatabasePath returns a path whether or not the file exists, so this check
                    // decides the branch.
                    if (dbFile.exists()) {
                        val dbSize = dbFile.length()
                        logMessage("✓ Database file exists: ${dbFile.absolutePath}", null)
                        logMessage("  Database size: $dbSize bytes", null)
                        
                        // Any exception from the database reads is caught by the handler below.
                        checkDatabaseStatus(context)
                    } else {
                        logMessage("✗ Database file does not exist", null)
                    }
                } catch (e: Exception) {
                    logMessage("✗ Failed to read database status: ${e.message}", null)
                }
            }
        } catch (e: Exception) {
            logMessage("✗ Database error: ${e.message}", null)
        }
        
        // 4. Permission Check
        logMessage("=== PERMISSIONS CHECK ===", null)
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip this line.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val notificationPermission = androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
            logMessage("POST_NOTIFICATIONS: $notificationPermission", null)
        }
        
        // Each check logs true only when checkSelfPermission returns PERMISSION_GRANTED.
        val locationPermission = androidx.core.content.ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        logMessage("ACCESS_FINE_LOCATION: $locationPermission", null)
        
        val coarseLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        logMessage("ACCESS_COARSE_LOCATION: $coarseLocationPermission", null)
        
        val sensorPermission = androidx.core.content.ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.HIGH_SAMPLING_RATE_SENSORS
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        logMessage("HIGH_SAMPLING_RATE_SENSORS: $sensorPermission", null)
        
        // 5. System Broadcast Capability Test
        logMessage("=== BROADCAST SENDING TEST ===", null)
        try {
            // TEST is one of the event names in startLogging, so while logging is active the
            // exported system receiver's filter matches this broadcast. "Sent successfully" means
            // only that sendBroadcast did not throw.
            val testIntent = Intent("org.xcontest.XCTrack.Event.TEST")
            testIntent.putExtra("formatArgs", "Test broadcast")
            context.sendBroadcast(testIntent)
            logMessage("✓ Test broadcast sent successfully", null)
        } catch (e: Exception) {
            logMessage("✗ Failed to send test broadcast: ${e.message}", null)
        }
        
        // 6. System Resources Check
        logMessage("=== SYSTEM RESOURCES CHECK ===", null)
        try {
            // Check memory usage
            val runtime = Runtime.getRuntime()
            // Used memory is the current heap minus its free part. maxMemory is the ceiling the
            // heap may grow to.
            val usedMemory = runtime.totalMemory() - runtime.freeMemory()
            val maxMemory = runtime.maxMemory()
            // Integer division rounds down: 52,428,800 bytes gives 50 MB, and anything under 1 MB
            // shows as 0.
            logMessage("Memory Usage: ${usedMemory / 1024 / 1024} MB / ${maxMemory / 1024 / 1024} MB", null)
            
            // Check system memory
            val activityManager = context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            val memoryInfo = android.app.ActivityManager.MemoryInfo()
            // getMemoryInfo fills in the MemoryInfo object passed to it.
            activityManager.getMemoryInfo(memoryInfo)
            logMessage("System Memory: Available=${memoryInfo.availMem / 1024 / 1024} MB, Total=${memoryInfo.totalMem / 1024 / 1024} MB", null)
            
        } catch (e: Exception) {
            logMessage("✗ Error checking system resources: ${e.message}", null)
        }
        
        logMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", null)
        logMessage("███ DIAGNOSTICS COMPLETED ███", null)
        logMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", null)
    }
    
    /**
     * Log a message from any part of the app
     */
    fun logMessage(message: String, timestamp: Long? = null) {
        try {
            // A supplied timestamp must be on the elapsedRealtime scale. A wall-clock value would
            // get clockOffset added twice and sort out of place.
            val eventTime = timestamp ?: SystemClock.elapsedRealtime()
            // Example: with currentTimeMillis 1,000,000,000,000 and elapsedRealtime 50,000 at
            // first use, clockOffset is 999,999,950,000, so an event at 60,000 formats 10 s after
            // that first use. A new SimpleDateFormat per call means no instance is shared between
            // the main and IO threads that log here.
            val formattedTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(clockOffset + eventTime))
            // When no session source is set, lines are tagged "ConfigActivity".
            val logLine = "[$formattedTime] [${sourceName ?: "ConfigActivity"}] $message"
            Log.d("LoggingManager", logLine)
            
            // Lines are buffered whether or not logging is active. The file is written only by a
            // flush.
            synchronized(logBuffer) {
                logBuffer.add(Pair(eventTime, logLine))
                // Write to file once the buffer is full
                if (logBuffer.size >= 1000) {
                    // Flushing while holding the lock keeps other threads from adding lines
                    // between the write and the clear.
                    flushBuffer()
                }
            }
        } catch (e: Exception) {
            // A failed line is reported to logcat only and is not retried.
            Log.e("LoggingManager", "Failed to write to static log: $message", e)
        }
    }
}
