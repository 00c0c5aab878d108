/*
 * Draws one editable config row and routes every edit back through onUpdate. Each config field is
 * mirrored in its own Compose state. Handler objects such as PresetTaskHandler,
 * TaskSelectionHandler and EventSelectionHandler receive those states together with onUpdate and
 * config. The sound dialog works on a separate set of states and a preview player. Its confirm and
 * dismiss paths always stop the preview before anything else. The whole set of state objects is
 * shared between the selectors and the dialog.
 */
package com.xc.air3xctaddon.RowConfig

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.ControlButtons
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.sound.SoundConfigDialog
import com.xc.air3xctaddon.sound.VolumeType

/**
 * One config of a group: its XCTrack event, its task (with the sound dialog for a sound task) and
 * the play, stop and, in edit mode, trash buttons. In edit mode [dragModifier] makes the handle
 * move the row. Every choice is handed to [onUpdate] as a changed copy of [config].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ConfigRow(
    config: EventConfig,
    availableEvents: List<AppBase>,
    launchAppTasks: List<Task>,
    onUpdate: (EventConfig) -> Unit,
    onDelete: (EventConfig) -> Unit,
    editMode: Boolean,
    dragModifier: Modifier
) {
    val context = LocalContext.current
    // The scope is tied to this row's composition, so coroutines launched in it by
    // InstantLiftStateStarter are cancelled once the row leaves the screen.
    val scope = rememberCoroutineScope()
    // The states start from the stored config and start again whenever it changes.
    val eventState = remember(config) { mutableStateOf(config.event) }
    // A null taskType or taskData becomes "", so the selectors always receive a String. A config
    // without a task shows with taskType "".
    val taskType = remember(config) { mutableStateOf(config.taskType ?: "") }
    val taskData = remember(config) { mutableStateOf(config.taskData ?: "") }
    val telegramChatId = remember(config) { mutableStateOf(config.telegramChatId ?: "") }
    val telegramGroupName = remember(config) { mutableStateOf(config.telegramGroupName ?: "") }
    val safeLandingEnabled = remember(config) { mutableStateOf(config.safeLandingEnabled) }
    val safeLandingDoNotSendTimeout = remember(config) { mutableStateOf(config.safeLandingDoNotSendTimeout) }
    val safeLandingSoundFile = remember(config) { mutableStateOf(config.safeLandingSoundFile) }
    // valueOf needs the stored string to be the exact name of a VolumeType constant; any other
    // text throws IllegalArgumentException while composing.
    val safeLandingVolumeType = remember(config) { mutableStateOf(VolumeType.valueOf(config.safeLandingVolumeType)) }
    val safeLandingVolumePercentage = remember(config) { mutableStateOf(config.safeLandingVolumePercentage) }
    val safeLandingPlayCount = remember(config) { mutableStateOf(config.safeLandingPlayCount) }
    val safeLandingReminderTimeout = remember(config) { mutableStateOf(config.safeLandingReminderTimeout) }
    // The sound dialog edits these; they are stored only when it is confirmed.
    val soundFile = remember(config) { mutableStateOf(if (config.taskType == "Sound") config.taskData ?: "" else "") }
    val volumeType = remember(config) { mutableStateOf(config.volumeType) }
    val volumePercentage = remember(config) { mutableStateOf(config.volumePercentage) }
    val playCount = remember(config) { mutableStateOf(config.playCount) }
    // These three are remembered without a key, so an open dialog, a playing preview and the
    // instant-lift flag outlive a change of config.
    val soundDialogOpen = remember { mutableStateOf(false) }
    val previewPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    // Until the starter writes it, the flag stays false, so hasVarioService is false on the row's
    // first frames.
    val instantLiftEnabled = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { InstantLiftStateStarter(scope, instantLiftEnabled).start() }

    // A new handler is built on every call and shares the same state objects. The index matches
    // the callback order below: 0 Zello PTT, 1 start, 2 stop, 3 toggle vario, 4 toggle weak lift.
    fun preset(index: Int) = PresetTaskHandler(
        onUpdate, config, taskType, taskData, telegramGroupName, telegramChatId, safeLandingEnabled,
        safeLandingDoNotSendTimeout, safeLandingSoundFile, safeLandingVolumeType, safeLandingVolumePercentage,
        safeLandingPlayCount, safeLandingReminderTimeout, index
    )

    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The handle exists only in edit mode. dragModifier carries the pointer input, so only the
        // handle, not the whole row, starts a drag.
        if (editMode) {
            val handle = stringResource(R.string.drag_handle)
            RowConfigCanvasIcon.drawIcon(dragModifier.semantics { contentDescription = handle }, currentComposer, 0)
        }
        // The event and task selectors split the width left over 1f to 1.3f. With 230 dp free, the
        // event gets 100 dp and the task 130 dp.
        EventSelector(
            selectedEvent = eventState.value,
            availableEvents = availableEvents,
            onEventSelected = EventSelectionHandler(onUpdate, config, eventState),
            modifier = Modifier.weight(1f)
        )
        // launchInBackground is read straight from config, not from a state, so it changes only
        // when a new config arrives.
        TaskSelector(
            taskType = taskType.value,
            taskData = taskData.value,
            taskName = telegramGroupName.value,
            backGroundLaunch = config.launchInBackground,
            launchAppTasks = launchAppTasks,
            onSoundDialogOpen = DialogVisibilitySetter(2, soundDialogOpen),
            onLaunchAppSelected = TaskSelectionHandler(
                onUpdate, config, taskType, taskData, telegramChatId, telegramGroupName, safeLandingEnabled,
                safeLandingDoNotSendTimeout, safeLandingSoundFile, safeLandingVolumeType, safeLandingVolumePercentage,
                safeLandingPlayCount, safeLandingReminderTimeout
            ),
            onZelloPttSelected = preset(0),
            onStartVarioSelected = preset(1),
            onStopVarioSelected = preset(2),
            onToggleVarioSelected = preset(3),
            onToggleWeakLiftSelected = preset(4),
            hasVarioService = instantLiftEnabled.value,
            modifier = Modifier.weight(1.3f)
        )
        // The buttons get the original config, not the edited states, so delete acts on the stored
        // row.
        ControlButtons(config, editMode, onDelete)
    }

    // The dialog is only composed while the flag is set; closing it discards its composition.
    if (soundDialogOpen.value) {
        val closeDialog = DialogVisibilitySetter(0, soundDialogOpen)
        // playing follows previewPlayer, which stopSound clears, so the play and stop buttons
        // switch as soon as the preview stops. Confirm and dismiss both stop the preview first, so
        // no sound keeps playing after the dialog is gone. Only confirm passes the edited states
        // to ConfigDialogAction.
        SoundConfigDialog(
            soundFile = soundFile.value,
            volumeType = volumeType.value,
            volumePercentage = volumePercentage.value,
            playCount = playCount.value,
            onSoundFileChanged = SettingsStateSetter(0, soundFile as MutableState<Any?>),
            onVolumeTypeChanged = SettingsStateSetter(1, volumeType as MutableState<Any?>),
            onVolumePercentageChanged = SettingsStateSetter(2, volumePercentage as MutableState<Any?>),
            onPlayCountChanged = SettingsStateSetter(3, playCount as MutableState<Any?>),
            onPlaySound = SoundOrZelloAction(soundFile, volumeType, volumePercentage, playCount, context, previewPlayer, 1),
            onStopSound = { stopSound(previewPlayer) },
            mediaPlayer = previewPlayer.value,
            playing = previewPlayer.value != null,
            onConfirm = {
                stopSound(previewPlayer)
                ConfigDialogAction(
                    onUpdate, config, taskType as MutableState<Any?>, soundFile as MutableState<Any?>,
                    taskData as MutableState<Any?>, volumeType as MutableState<Any?>,
                    volumePercentage as MutableState<Any?>, playCount as MutableState<Any?>,
                    soundDialogOpen as MutableState<Any?>
                ).invoke()
            },
            onDismiss = {
                stopSound(previewPlayer)
                closeDialog()
            }
        )
    }
}
