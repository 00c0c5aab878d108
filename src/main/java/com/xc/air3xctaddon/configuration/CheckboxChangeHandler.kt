/*
 * Each call replaces the held selections with a copy that differs in one named flag, so the
 * MutableState gets a new object and its readers see the change. The unlock state is read on every
 * call, so unlocking later takes effect without rebuilding the handler.
 */
package com.xc.air3xctaddon.configuration

import androidx.compose.runtime.MutableState

// Toggles one selection flag by key; kind 0 edits export selections, any other kind import selections.
// The "settings" entry can only be changed once it has been unlocked.
class CheckboxChangeHandler(
    val key: String,
    val settingsUnlocked: MutableState<Boolean>,
    val selections: MutableState<Any>,
    val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) {
        // This guard runs before any cast, so a click on "settings" while locked leaves the
        // selections exactly as they were.
        if (key == "settings" && !settingsUnlocked.value) return
        when (kind) {
            0 -> {
                // Kind 0 requires the state to hold ExportSelections; any other value makes this
                // cast throw ClassCastException.
                val cur = selections.value as ExportSelections
                // An unknown key falls to else and stores the same object back, so no flag
                // changes.
                selections.value = when (key) {
                    "tasks" -> cur.copy(tasks = newValue)
                    "events" -> cur.copy(events = newValue)
                    "eventConfigs" -> cur.copy(eventConfigs = newValue)
                    "messages" -> cur.copy(messages = newValue)
                    "datastore" -> cur.copy(datastore = newValue)
                    "settings" -> cur.copy(settings = newValue)
                    "soundPrefs" -> cur.copy(soundPrefs = newValue)
                    "liftSensitivity" -> cur.copy(liftSensitivity = newValue)
                    "tracklogExportConfigs" -> cur.copy(tracklogExportConfigs = newValue)
                    "telegramConfiguredChats" -> cur.copy(telegramConfiguredChats = newValue)
                    else -> cur
                }
            }
            else -> {
                // Every kind other than 0, such as 1 or 5, lands here and requires the state to
                // hold ImportSelections.
                val cur = selections.value as ImportSelections
                selections.value = when (key) {
                    "tasks" -> cur.copy(tasks = newValue)
                    "events" -> cur.copy(events = newValue)
                    "eventConfigs" -> cur.copy(eventConfigs = newValue)
                    "messages" -> cur.copy(messages = newValue)
                    "datastore" -> cur.copy(datastore = newValue)
                    "settings" -> cur.copy(settings = newValue)
                    "soundPrefs" -> cur.copy(soundPrefs = newValue)
                    "liftSensitivity" -> cur.copy(liftSensitivity = newValue)
                    "tracklogExportConfigs" -> cur.copy(tracklogExportConfigs = newValue)
                    "telegramConfiguredChats" -> cur.copy(telegramConfiguredChats = newValue)
                    else -> cur
                }
            }
        }
    }
}
