/*
 * Shows a dialog for choosing what to import, built as an object that can be used wherever a
 * composable lambda is expected. It has a title and warnings at the top, a scrolling grid of
 * checkboxes with one per ImportSelections field, and a Cancel/Save footer. Each checkbox replaces
 * configState with a copy that has one field flipped. The settings checkbox stays disabled until
 * its label is tapped, which sets settingsEnabledState to true and selectedState to false. The
 * three caller-owned states are read during composition, so any write here recomposes the screen,
 * and Save passes the current configState value to onSave.
 */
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
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

/**
 * Composable content written as a class. The caller owns all
 * three MutableState objects, and this class writes to them directly. Selections reach the caller
 * only through onSave.
 */
@Suppress("FunctionName")
class SettingsScreenContent2(
    private val configState: MutableState<ImportSelections>,
    private val settingsEnabledState: MutableState<Boolean>,
    private val selectedState: MutableState<Boolean>,
    private val onCancel: () -> Unit,
    private val onSave: (ImportSelections) -> Unit,
) : @Composable () -> Unit {
    /**
     * Draws the whole dialog each time it is invoked. All displayed values come from the caller's
     * states, and the class keeps no state of its own.
     */
    @Composable
    override operator fun invoke() {
        // The header and footer keep their natural height. Only the middle column scrolls.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.fragment_config_title),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.h6,
                fontWeight = FontWeight.Bold
            )
            Divider()
            // weight(1f) gives this column whatever height is left after the title, the two
            // dividers and the footer, so the buttons stay on screen. verticalScroll lets the
            // checkbox grid scroll inside that space.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.fragment_config_description),
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = MaterialTheme.typography.body2
                )
                // The warning text is drawn in red at 70% opacity.
                Text(
                    text = stringResource(R.string.fragment_config_warning),
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = Color.Red.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.caption
                )

                // Settings entry is listed last
                val configItems = listOf(
                    Triple("tasks", stringResource(R.string.config_backup_tasks), configState.value.tasks),
                    Triple("events", stringResource(R.string.config_backup_events), configState.value.events),
                    Triple("eventConfigs", stringResource(R.string.config_backup_event_configs), configState.value.eventConfigs),
                    Triple("messages", stringResource(R.string.config_backup_messages), configState.value.messages),
                    Triple("datastore", stringResource(R.string.config_backup_datastore), configState.value.datastore),
                    Triple("soundPrefs", stringResource(R.string.config_backup_sound_prefs), configState.value.soundPrefs),
                    Triple("liftSensitivity", stringResource(R.string.config_backup_lift_sensitivity), configState.value.liftSensitivity),
                    Triple("tracklogExportConfigs", stringResource(R.string.config_backup_tracklog_export), configState.value.tracklogExportConfigs),
                    Triple("telegramConfiguredChats", stringResource(R.string.config_backup_telegram_configured_chats), configState.value.telegramConfiguredChats),
                    Triple("settings", stringResource(R.string.config_backup_settings), configState.value.settings)
                )

                // chunked(2) splits the ten items into five pairs: (tasks, events), (eventConfigs,
                // messages), (datastore, soundPrefs), (liftSensitivity, tracklogExportConfigs) and
                // (telegramConfiguredChats, settings). As a result, settings shares the last row
                // with the Telegram entry.
                val rows = configItems.chunked(2)
                // Each pair becomes one Row. Every cell has weight 1f, so the two columns line up
                // from row to row.
                rows.forEach { rowItems ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // id selects the field to update and controls the settings gating, label
                        // is the shown text, and value is the checked state read from configState
                        // at composition time.
                        rowItems.forEach { (id, label, value) ->
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // remember(id) keeps one callback per entry across recompositions.
                                // This still works because the callback reads configState.value
                                // and settingsEnabledState.value when it runs, not values captured
                                // when it was created.
                                Checkbox(
                                    checked = value,
                                    onCheckedChange = remember(id) {
                                        { isChecked: Boolean ->
                                            // Settings can only be changed once enabled
                                            if (id != "settings" || settingsEnabledState.value) {
                                                // Each id string maps to exactly one
                                                // ImportSelections field and must match the ids in
                                                // configItems. An id with no matching branch falls
                                                // into else, which leaves the state unchanged
                                                // without any error. Example: a tap that unchecks
                                                // "events" stores a copy with events = false and
                                                // every other field kept.
                                                configState.value = when (id) {
                                                    "tasks" -> configState.value.copy(tasks = isChecked)
                                                    "events" -> configState.value.copy(events = isChecked)
                                                    "eventConfigs" -> configState.value.copy(eventConfigs = isChecked)
                                                    "messages" -> configState.value.copy(messages = isChecked)
                                                    "datastore" -> configState.value.copy(datastore = isChecked)
                                                    "soundPrefs" -> configState.value.copy(soundPrefs = isChecked)
                                                    "liftSensitivity" -> configState.value.copy(liftSensitivity = isChecked)
                                                    "tracklogExportConfigs" -> configState.value.copy(tracklogExportConfigs = isChecked)
                                                    "telegramConfiguredChats" -> configState.value.copy(telegramConfiguredChats = isChecked)
                                                    "settings" -> configState.value.copy(settings = isChecked)
                                                    else -> configState.value
                                                }
                                            }
                                        }
                                    },
                                    enabled = id != "settings" || settingsEnabledState.value,
                                    colors = CheckboxDefaults.colors(
                                        checkedColor = MaterialTheme.colors.secondary,
                                        disabledColor = MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
                                    )
                                )
                                // Only the settings label is clickable. For every other entry,
                                // tapping the label does nothing, and only the checkbox toggles
                                // the value.
                                Text(
                                    text = label,
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .clickable(
                                            enabled = id == "settings",
                                            onClick = remember(id) {
                                                {
                                                    // Setting settingsEnabledState to true enables the
                                                    // settings checkbox and undims this label on the
                                                    // next recomposition. It also clears selectedState.
                                                    // Tapping again repeats the same two writes and
                                                    // changes nothing.
                                                    if (id == "settings") {
                                                        selectedState.value = false
                                                        settingsEnabledState.value = true
                                                    }
                                                }
                                            }
                                        ),
                                    color = if (id == "settings" && !settingsEnabledState.value) {
                                        // Uses the same 0.3 alpha as the checkbox's disabledColor,
                                        // so the locked settings label and its box look disabled
                                        // together.
                                        MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
                                    } else {
                                        // Every other label, and the settings label once enabled,
                                        // uses the full onSurface color.
                                        MaterialTheme.colors.onSurface
                                    },
                                    style = MaterialTheme.typography.body2
                                )
                            }
                        }
                        // When a row holds only one item, this Spacer fills the second weighted
                        // slot, so the single cell keeps half the width instead of stretching
                        // across the row. With the current ten items every row is full, so this
                        // applies only if the item count becomes odd.
                        if (rowItems.size == 1) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
            // Separates the scrolling grid from the fixed footer.
            Divider()
            // Places the two buttons at the end of the row, with Cancel to the left of Save.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel calls onCancel directly and does not touch configState. Its label is
                // drawn by invoking ConfigScreenComposables.configDialogLambda with the button's
                // RowScope and the current composer.
                TextButton(
                    onClick = onCancel,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colors.secondary
                    ),
                    content = { ConfigScreenComposables.configDialogLambda.invoke(this, currentComposer, 0) }
                )
                // Leaves an 8dp gap between the two buttons.
                Spacer(modifier = Modifier.width(8.dp))
                // remember(onSave) keeps this click handler until the caller passes a different
                // onSave. Its label comes from ConfigScreenComposables.configFooterLambda, drawn
                // in white on the secondary color.
                Button(
                    onClick = remember(onSave) {
                        {
                            // Reads configState.value at click time, so the selections passed on
                            // include every toggle made so far. configState is not reset here, so
                            // the dialog keeps showing the same choices afterwards.
                            onSave(configState.value)
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.secondary,
                        contentColor = Color.White
                    ),
                    content = { ConfigScreenComposables.configFooterLambda.invoke(this, currentComposer, 0) }
                )
            }
        }
    }
}
