/*
 * Receives the app's broadcasts in one of two modes chosen by the constructor's kind. With kind 0,
 * onReceive turns each known local action into a single LoggingManager line, passing along the
 * sender's timestamp where the intent carries one. The known actions are beep, debug text,
 * pressure sample and detection start and stop; any other action is dumped as a framed block. With
 * any other kind it reacts only to the notification's stop action, stopping detection on the held
 * VarioService and then stopping that service. In kind 0 the service is only read for status and
 * may be null.
 */
package com.xc.air3xctaddon.configuration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// kind 0 logs the app's local broadcasts; any other kind handles the notification's stop action
class VarioBroadcastReceiver(
    private val service: VarioService?,
    private val kind: Int,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return

        when (kind) {
            0 -> {
                // This logcat line is written before the loggingActive check, so it appears even
                // while logging is off; a null intent is ignored in both modes.
                Log.i("LoggingManager", "Local broadcast received: action=${intent.action}")

                if (!LoggingManager.loggingActive) {
                    Log.w("LoggingManager", "Ignoring local broadcast: Logging is disabled")
                    return
                }

                val action = intent.action ?: return

                when (action) {
                    "com.xc.air3xctaddon.BEEP_EVENT" -> {
                        val beepType = intent.getStringExtra("beepType") ?: "Unknown"
                        val trackName = intent.getStringExtra("trackName") ?: "UnknownTrack"
                        // Timestamps default to SystemClock.elapsedRealtime() at receipt, so a
                        // sender that omits them gets time since boot, not wall-clock time.
                        val timestamp = intent.getLongExtra("timestamp", SystemClock.elapsedRealtime())
                        val verticalSpeed = intent.getFloatExtra("verticalSpeed", 0f)
                        val frequency = intent.getFloatExtra("frequency", 0f)
                        val cycleMs = intent.getIntExtra("cycleMs", 0)
                        val duty = intent.getIntExtra("duty", 0)
                        val durationMs = intent.getLongExtra("durationMs", 0L)
                        val isLift = intent.getBooleanExtra("isLift", false)
                        val isAveraged = intent.getBooleanExtra("isAveraged", false)
                        val worldZAccel = intent.getFloatExtra("worldZAcceleration", 0f)

                        // A beep counts as lift when isLift is set or beepType is "Lift" in any
                        // case, so the flag overrides a different beepType; other types are
                        // matched case-insensitively as Vario, then WeakLift, then a generic line
                        // naming the raw type.
                        val logMessage = if (isLift || beepType.equals("Lift", ignoreCase = true)) {
                            // World-Z acceleration is preferred and vertical speed is used only
                            // when acceleration is exactly 0; for example, acceleration 0 with
                            // vSpeed 1.234 logs IMU=1.234 under the m/s² label.
                            val imuValue = if (worldZAccel != 0f) worldZAccel else verticalSpeed
                            "BEEP: LIFT, IMU=${"%.3f".format(imuValue)} m/s², freq=${"%.1f".format(frequency)} Hz, " +
                                    "cycle=${cycleMs}ms, duty=$duty%, duration=${durationMs}ms, ts=$timestamp"
                        } else if (beepType.equals("Vario", ignoreCase = true)) {
                            // Only the label depends on isAveraged; the value printed is
                            // verticalSpeed in both cases.
                            val vspeedLabel = if (isAveraged) "Calculated VSpeed" else "Smoothed VSpeed"
                            buildString {
                                // String.format uses the default locale, so the decimal separator
                                // in these lines can be a comma.
                                append("BEEP: VARIO, $vspeedLabel=${"%.3f".format(verticalSpeed)} m/s, ")
                                append("freq=${"%.1f".format(frequency)} Hz, cycle=${cycleMs}ms, ")
                                append("duty=$duty%, duration=${durationMs}ms, ts=$timestamp")

                                // averagingIntervalMs is read only for averaged beeps; a missing
                                // or non-positive value such as 0 appends "(predictive avg)"
                                // instead of an interval.
                                if (isAveraged) {
                                    val actualInterval = intent.getLongExtra("averagingIntervalMs", 0L)
                                    if (actualInterval > 0) {
                                        append(" (averaged over ${actualInterval}ms)")
                                    } else {
                                        append(" (predictive avg)")
                                    }
                                }
                            }
                        } else if (beepType.equals("WeakLift", ignoreCase = true)) {
                            "BEEP: WEAKLIFT [$trackName], vSpeed=${"%.3f".format(verticalSpeed)} m/s, " +
                                    "freq=${"%.1f".format(frequency)} Hz, cycle=${cycleMs}ms, " +
                                    "duty=$duty%, duration=${durationMs}ms, ts=$timestamp"
                        } else {
                            "BEEP: $beepType [$trackName], vSpeed=${"%.3f".format(verticalSpeed)} m/s, " +
                                    "freq=${"%.1f".format(frequency)} Hz, cycle=${cycleMs}ms, " +
                                    "duty=$duty%, duration=${durationMs}ms, ts=$timestamp"
                        }

                        // The sender's timestamp is passed with the message, unlike the start and
                        // stop lines below, which call logMessage without one.
                        LoggingManager.logMessage(logMessage, timestamp)
                    }

                    "com.xc.air3xctaddon.VARIO_DEBUG_LOG" -> {
                        // A missing message still logs a line with an empty body after the tags;
                        // for example, source "X" with message "hi" gives "[DEBUG] [X] hi".
                        val message = intent.getStringExtra("message") ?: ""
                        val timestamp = intent.getLongExtra("timestamp", SystemClock.elapsedRealtime())
                        val source = intent.getStringExtra("source") ?: "Unknown"

                        val formattedMessage = "[DEBUG] [$source] $message"
                        LoggingManager.logMessage(formattedMessage, timestamp)
                    }

                    "com.xc.air3xctaddon.PRESSURE_VERTICAL_SPEED" -> {
                        val timestamp = intent.getLongExtra("timestamp", SystemClock.elapsedRealtime())
                        val pressure = intent.getFloatExtra("pressure", 0f)
                        val altitude = intent.getFloatExtra("altitude", 0f)
                        val firstFilteredAltitude = intent.getFloatExtra("firstFilteredAltitude", 0f)
                        val secondFilteredAltitude = intent.getFloatExtra("secondFilteredAltitude", 0f)
                        val firstVerticalSpeed = intent.getFloatExtra("firstVerticalSpeed", 0f)
                        val secondVerticalSpeed = intent.getFloatExtra("secondVerticalSpeed", 0f)
                        val initialSmoothedVSpeed = intent.getFloatExtra("initialSmoothedVSpeed", 0f)
                        val followingSmoothedVSpeed = intent.getFloatExtra("followingSmoothedVSpeed", 0f)
                        // Only this field defaults to -1 so that its absence can be told apart:
                        // any negative value prints N/A, while 0 prints 0.000.
                        val weakLiftSmoothedAltitude = intent.getFloatExtra("weakLiftSmoothedAltitude", -1f)

                        val weakLiftAltitudeStr = if (weakLiftSmoothedAltitude >= 0f) {
                            "%.3f".format(weakLiftSmoothedAltitude)
                        } else {
                            "N/A"
                        }

                        // All pressure fields go onto one line separated by " | ", with pressure
                        // at four decimals and the rest at three.
                        val logMessage = buildString {
                            append("PRESSURE_DATA: ")
                            append("RawPressure=${"%.4f".format(pressure)} hPa")
                            append(" | Altitude=${"%.3f".format(altitude)} m")
                            append(" | FirstFilteredAltitude=${"%.3f".format(firstFilteredAltitude)} m")
                            append(" | SecondFilteredAltitude=${"%.3f".format(secondFilteredAltitude)} m")
                            append(" | FirstVerticalSpeed=${"%.3f".format(firstVerticalSpeed)} m/s")
                            append(" | SecondVerticalSpeed=${"%.3f".format(secondVerticalSpeed)} m/s")
                            append(" | InitialSmoothedVSpeed=${"%.3f".format(initialSmoothedVSpeed)} m/s")
                            append(" | FollowingSmoothedVSpeed=${"%.3f".format(followingSmoothedVSpeed)} m/s")
                            append(" | WeakLiftSmoothedAltitude=$weakLiftAltitudeStr m")
                        }

                        LoggingManager.logMessage(logMessage, timestamp)
                    }

                    "com.xc.air3xctaddon.VARIO_DETECTION_STARTED" -> {
                        LoggingManager.logMessage("VARIO_STARTED")

                        // Status is logged only when the receiver holds a service; isCollecting
                        // and preferences.isCalibrated are read at the moment the start broadcast
                        // arrives.
                        if (service != null) {
                            val isCollecting = service.isCollecting
                            val statusMessage = "VARIO_STATUS: running=$isCollecting, calibrated=${service.preferences.isCalibrated}"
                            LoggingManager.logMessage(statusMessage)
                        }
                    }

                    "com.xc.air3xctaddon.VARIO_DETECTION_STOPPED" -> {
                        LoggingManager.logMessage("VARIO_STOPPED")
                    }

                    else -> {
                        // Unlike the system receiver's dump, this timestamp includes the date.
                        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                            .format(Date())

                        LoggingManager.logMessage("════════════════════════════════════════════════")
                        LoggingManager.logMessage("*** LOCAL BROADCAST RECEIVED ***")
                        LoggingManager.logMessage("Time: $timestamp")
                        LoggingManager.logMessage("Action: $action")
                        LoggingManager.logMessage("From package: ${intent.getStringExtra("package") ?: "unknown"}")
                        LoggingManager.logMessage("Intent flags: ${intent.flags}")
                        LoggingManager.logMessage("Data: ${intent.dataString ?: "null"}")
                        LoggingManager.logMessage("Type: ${intent.type ?: "null"}")
                        LoggingManager.logMessage("Categories: ${intent.categories?.joinToString(", ") ?: "none"}")

                        val eventInfo = when {
                            // The addon prefix is stripped to form the event name; for example,
                            // com.xc.air3xctaddon.FOO logs ("XCTAddon Event", "FOO"). Actions
                            // matched by the cases above never reach this branch.
                            action.startsWith("com.xc.air3xctaddon.") -> {
                                val event = action.removePrefix("com.xc.air3xctaddon.")
                                "XCTAddon Event" to event
                            }
                            else -> {
                                "Unknown Local Event Type" to action
                            }
                        }

                        LoggingManager.logMessage("Event Type: ${eventInfo.first}")
                        LoggingManager.logMessage("Event Name: ${eventInfo.second}")

                        // A null or empty bundle logs "Extras: none"; otherwise each key is listed
                        // with its value's simple class name.
                        intent.extras?.let { extras ->
                            if (!extras.isEmpty) {
                                LoggingManager.logMessage("Extras:")
                                extras.keySet().forEach { key ->
                                    val value = extras.get(key)
                                    val type = value?.javaClass?.simpleName ?: "null"
                                    LoggingManager.logMessage("  $key ($type) = $value")
                                }
                            } else {
                                LoggingManager.logMessage("Extras: none")
                            }
                        } ?: LoggingManager.logMessage("Extras: none")

                        LoggingManager.logMessage("════════════════════════════════════════════════")
                    }
                }
            }

            else -> {
                // In this mode every other action is ignored, and the receiver is expected to have
                // been built with a service; on the stop action, detection is stopped first and
                // then the service stops itself.
                if (intent.action == "com.xc.air3xctaddon.STOP_VARIO_SERVICE") {
                    Log.d("VarioService", "Stop button pressed in notification")
                    service!!.stopVarioDetection()
                    service.stopSelf()
                }
            }
        }
    }
}
