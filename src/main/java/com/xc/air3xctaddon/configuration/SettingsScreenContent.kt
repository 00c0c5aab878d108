package com.xc.air3xctaddon.configuration

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

/**
 * ============================================================================
 * Settings Configuration Screen - Object Selection UI
 * ============================================================================
 *
 * This composable provides a settings screen where users can:
 * - Enable or Disable the App Settings entry
 * - Select which data objects to include
 * - View a grid of checkboxes for all available object types
 *
 * Settings Available:
 * - Tasks, Events, EventConfigs, Messages, DataStore, Sound Preferences
 * - Lift Sensitivity, Tracklog Exports, Telegram Chats, App Settings
 *
 * ============================================================================
 */
class SettingsScreenContent(
    private val settingsState: MutableState<ExportSelections>,
    private val settingsEnabled: MutableState<Boolean>,
    private val toggleStates: MutableState<Any>,
    private val onDismiss: () -> Unit,
    private val onConfirm: (ExportSelections) -> Unit
) : @Composable () -> Unit {

    /**
     * The screen keeps no state of its own. All three MutableState holders come from the caller,
     * and this body only reads them and passes them to the handlers, so any change made through a
     * handler shows up for the caller too.
     */
    @Composable
    override operator fun invoke() {
        /**
         * =======================================================================
         * SCREEN ROOT: Settings Selection Interface
         * =======================================================================
         *
         * OVERALL SCREEN STRUCTURE:
         * - Header: Bold title
         * - Divider: Visual separation between header and content
         *
         * - Main Content: Scrollable area containing:
         *   - Introductory Text
         *   - Settings Grid: rows of 2 checkbox cells
         *     - Each checkbox has associated text to the right
         *     - Checkbox toggles selection state
         *     - Text is clickable only for the "settings" entry
         *
         * - Divider: Visual separation between content and buttons
         *
         * - Footer: Action buttons (right-aligned) containing:
         *   - TextButton - calls onDismiss
         *   - primary Button - confirms the selection
         *
         * INTERACTION PATTERN:
         * - Saving triggers onConfirm callback with the current selection
         * - Cancel calls onDismiss
         */
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ─────────────────────────────────────────────────────
            // 1. TITLE HEADER
            // ─────────────────────────────────────────────────────
            Text(
                text = stringResource(R.string.settings_title),
                modifier = Modifier.padding(16.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h6
            )

            Divider()

            // ─────────────────────────────────────────────────────
            // 2. MAIN CONTENT (Scrollable Settings List)
            // ─────────────────────────────────────────────────────
            //
            // STRUCTURE:
            // - Scrollable column with introductory text
            // - All settings displayed as checkboxes
            //
            // SCROLL BEHAVIOR:
            // - Uses rememberScrollState for independent scrolling
            // - Contains all settings checkboxes
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Informational text about setting options
                Text(
                    text = stringResource(R.string.all_available_settings),
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = MaterialTheme.typography.body2
                )

                /**
                 * All Settings List
                 *
                 * Defines all available settings in a single list:
                 * key, label and current selection state.
                 */
                val settingsList = listOf(
                    Triple("tasks",            stringResource(R.string.objects_tasks),            settingsState.value.tasks),
                    Triple("events",           stringResource(R.string.objects_events),           settingsState.value.events),
                    Triple("eventConfigs",     stringResource(R.string.objects_event_configs),    settingsState.value.eventConfigs),
                    Triple("messages",         stringResource(R.string.objects_messages),         settingsState.value.messages),
                    Triple("datastore",        stringResource(R.string.objects_datastore),        settingsState.value.datastore),
                    Triple("soundPrefs",       stringResource(R.string.objects_sound_prefs),      settingsState.value.soundPrefs),
                    Triple("liftSensitivity",  stringResource(R.string.objects_lift_sensitivity), settingsState.value.liftSensitivity),
                    Triple("tracklogExportConfigs", stringResource(R.string.objects_tracklog_export_configs), settingsState.value.tracklogExportConfigs),
                    Triple("telegramConfiguredChats", stringResource(R.string.objects_telegram_configured_chats), settingsState.value.telegramConfiguredChats),
                    Triple("settings",         stringResource(R.string.objects_settings),         settingsState.value.settings)
                )

                // The ten entries form five full rows of two. The list order fixes each entry's
                // cell, so "settings" always sits on the right of the last row.
                val rows = settingsList.chunked(2)
                rows.forEach { rowEntries ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The checked value was read from settingsState.value during composition.
                        // Reading it there means the grid recomposes whenever that state is
                        // replaced.
                        rowEntries.forEach { (key, label, checked) ->
                            // Each cell inside the row gets equal weight
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The handler is keyed only by key, so each cell keeps the same
                                // handler across recompositions.
                                val checkedChangeHandler = remember(key) {
                                    // The handler is given the state holders, not their current
                                    // values, so it sees later changes made through them.
                                    CheckboxChangeHandler(
                                        key,
                                        settingsEnabled,
                                        settingsState as MutableState<Any>,
                                        0
                                    )
                                }
                                // Only the "settings" entry can be disabled, and only while
                                // settingsEnabled is false. Every other entry is always enabled.
                                val isEnabled = (key != "settings" || settingsEnabled.value)

                                // The box shows whatever is in settingsState. It keeps no tick
                                // state of its own, so a tap only changes the tick if the handler
                                // writes a new selection.
                                Checkbox(
                                    checked = checked,
                                    onCheckedChange = checkedChangeHandler,
                                    enabled = isEnabled,
                                    colors = CheckboxDefaults.colors(
                                        checkedColor = MaterialTheme.colors.primary,
                                        disabledColor = MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
                                    )
                                )

                                // Apply greyed out color to text when disabled
                                val textColor = if (key == "settings" && !settingsEnabled.value) {
                                    // This uses the same 0.3 alpha as the checkbox disabledColor,
                                    // so the label and the box grey out together.
                                    MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
                                } else {
                                    // Enabled entries use the full onSurface color.
                                    MaterialTheme.colors.onSurface
                                }

                                // This is keyed by key like the checkbox handler, so one instance
                                // is kept per cell.
                                val rowClickHandler = remember(key) {
                                    // It receives toggleStates and settingsEnabled, not
                                    // settingsState, so the label click works through different
                                    // state than the checkbox does.
                                    ConfigurationOptionSelector(key, toggleStates, settingsEnabled, 0)
                                }

                                // Only the "settings" label is clickable, and it stays clickable
                                // even while its checkbox is disabled. Other labels ignore taps,
                                // so their selection changes only through the checkbox.
                                Text(
                                    text = label,
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .clickable(
                                            enabled = (key == "settings"),
                                            onClick = rowClickHandler
                                        ),
                                    color = textColor,
                                    style = MaterialTheme.typography.body2
                                )
                            }
                        }

                        // If only one element in the list,
                        // fill the remaining space to maintain layout balance
                        if (rowEntries.size == 1) {
                            // The spacer takes the empty second cell so a lone entry keeps half
                            // the width instead of stretching. With ten entries this branch is
                            // never reached, but it keeps the layout right if the count becomes
                            // odd.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }

            // The list above has weight(1f), so it fills the height left between the title and the
            // footer. Only the list scrolls, and the buttons stay on screen.
            Divider()

            // ─────────────────────────────────────────────────────
            // 3. ACTION BUTTONS (Footer)
            // ─────────────────────────────────────────────────────
            //
            // LAYOUT:
            // - TextButton - dismisses
            // - Button - confirms the current selection
            // ─────────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel Button - dismisses without confirming
                TextButton(
                    onClick = onDismiss,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colors.secondary
                    ),
                    content = { ConfigScreenComposables.configScreenLambda.invoke(this, currentComposer, 0) }
                )

                // This puts an 8dp gap between the cancel and save buttons.
                Spacer(modifier = Modifier.width(8.dp))

                // The handler is rebuilt only when onConfirm changes. It gets the settingsState
                // holder, so what it reads is the selection at click time, not at composition.
                val saveClickHandler = remember(onConfirm) {
                    SaveClickHandler(onConfirm as (Any) -> Unit, settingsState, 0)
                }

                // Save Button - passes the selection to onConfirm
                Button(
                    onClick = saveClickHandler,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.primary,
                        contentColor = Color.White
                    ),
                    content = { ConfigScreenComposables.configItemLambda.invoke(this, currentComposer, 0) }
                )
            }
        }
    }
}
