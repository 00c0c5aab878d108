/*
 * Writes a multi-line dump of each received system broadcast to LoggingManager, but only while its
 * loggingActive flag is set. onReceive checks the flag first. It then writes a framed block with
 * the time, action, sender extra, flags, data, type and categories. Next come an event type and
 * name derived from the action string, then every extra with its runtime class, and finally any
 * serializable formatArgs extra.
 */
package com.xc.air3xctaddon.configuration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SystemBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // The flag is read before any formatting, so while logging is disabled the only output is
        // this one logcat warning.
        if (!LoggingManager.loggingActive) {
            Log.w("LoggingManager", "Ignoring system broadcast: Logging is disabled")
            return
        }

        // The time of day with milliseconds is formatted before the action check; an intent with
        // no action still returns here without writing anything to the log.
        val timestamp = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        val action = intent?.action ?: return

        LoggingManager.logMessage("════════════════════════════════════════════════")
        LoggingManager.logMessage("*** SYSTEM BROADCAST RECEIVED ***")
        LoggingManager.logMessage("Time: $timestamp")
        LoggingManager.logMessage("Action: $action")
        LoggingManager.logMessage("From package: ${intent.getStringExtra("package") ?: "unknown"}")
        LoggingManager.logMessage("Intent flags: ${intent.flags}")
        LoggingManager.logMessage("Data: ${intent.dataString ?: "null"}")
        LoggingManager.logMessage("Type: ${intent.type ?: "null"}")
        LoggingManager.logMessage("Categories: ${intent.categories?.joinToString(", ") ?: "none"}")

        // Classifies the action into a (type, name) pair: an action ending in .Event.X gives
        // ("XCTrack Event", "X"), and an unmatched action is logged whole as its own name.
        val eventInfo = when {
            action.startsWith("org.xcontest.XCTrack.Event.") -> {
                val event = action.removePrefix("org.xcontest.XCTrack.Event.")
                "XCTrack Event" to event
            }
            action.startsWith("org.xcontest.XCTrack.Event.") -> {
                val event = action.removePrefix("org.xcontest.XCTrack.Event.")
                "EventConstants Event" to event
            }
            action == "org.xcontest.XCTrack.KeyEvent" -> {
                "XCTrack KeyEvent" to "KeyEvent"
            }
            // For the addon's generic action the event name comes from the "event" extra, falling
            // back to "Unknown" when it is absent.
            action == "com.xc.air3xctaddon.EVENT" -> {
                val event = intent.getStringExtra("event") ?: "Unknown"
                "XCTAddon Generic Event" to event
            }
            else -> {
                "Unknown Event Type" to action
            }
        }

        LoggingManager.logMessage("Event Type: ${eventInfo.first}")
        LoggingManager.logMessage("Event Name: ${eventInfo.second}")

        // A null bundle and an empty bundle both log "Extras: none"; otherwise each key is listed
        // with its value's simple class name, or "null" for null values.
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

        // When present, formatArgs is logged again on its own line, after the extras listing has
        // already shown it.
        val formatArgs = intent.getSerializableExtra("formatArgs")
        if (formatArgs != null) {
            LoggingManager.logMessage("Format Args: $formatArgs")
        }

        LoggingManager.logMessage("════════════════════════════════════════════════")
    }
}
