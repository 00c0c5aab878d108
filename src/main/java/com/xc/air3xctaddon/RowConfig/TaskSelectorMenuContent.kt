/*
 * Builds the task dropdown's entries and checks whether Zello is usable.
 * TaskSelectorLaunchedEffect fills the installed and enabled states. The same states are handed to
 * SoundOrZelloAction, which reads them when the Zello entry is clicked. invoke emits every entry
 * in a fixed order. Each entry's click goes to its own action object, which gets taskMenuExpanded
 * and, for the preset entries, their callback.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.EventConfigDao
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Reads whether Zello (package com.loudtalks) is installed and whether its events are enabled in
 * the app's Zello settings, each time the task menu opens or closes.
 */
suspend fun TaskSelectorLaunchedEffect(context: Context, zelloInstalled: MutableState<Boolean>, zelloEnabled: MutableState<Boolean>) {
    // Only whether the lookup throws matters. The returned package info is discarded, and
    // NameNotFoundException means not installed.
    zelloInstalled.value = try {
        context.packageManager.getPackageInfo("com.loudtalks", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
    // Written independently of the install check, so Zello can be enabled in settings while not
    // installed, or the reverse.
    zelloEnabled.value = SettingsRepository.isZelloEnabled()
}

/**
 * The entries of the task menu: the stored tasks, Sound, Zello PTT, the instant-vario and weak-lift
 * tasks (offered only while Instant Lift and Vario Sound is on) and "Other…".
 */
class TaskSelectorMenuContent(
    private val onSoundDialogOpen: () -> Unit,
    private val tasks: List<Task>,
    private val taskMenuExpanded: MutableState<Boolean>,
    private val onZelloPttSelected: () -> Unit,
    private val context: Context,
    private val zelloAvailable: State<Boolean>,
    private val zelloInstalled: MutableState<Boolean>,
    private val zelloEnabled: MutableState<Boolean>,
    private val instantVarioEnabled: Boolean,
    private val onStartVarioSelected: () -> Unit,
    private val onStopVarioSelected: () -> Unit,
    private val onToggleVarioSelected: () -> Unit,
    private val onToggleWeakLiftSelected: () -> Unit,
    private val onLaunchAppSelected: (Task) -> Unit,
    private val eventConfigDao: EventConfigDao,
    private val showOtherDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // One entry per stored task, in list order; an empty list leaves only the fixed entries.
        // The callback is built anew inside the lambda on every click.
        tasks.forEach { task ->
            DropdownMenuItem(onClick = { TaskActionCallback(onLaunchAppSelected, task, taskMenuExpanded, 2)() }) {
                MenuItemText(task.taskName)(this)
            }
        }
        DropdownMenuItem(onClick = TaskMenuCallback(onSoundDialogOpen, taskMenuExpanded)) {
            MenuItemText(stringResource(R.string.task_sound))(this)
        }
        // The Zello entry is always listed. Whether it is usable is left to SoundOrZelloAction,
        // which gets the three Zello states.
        DropdownMenuItem(onClick = SoundOrZelloAction(onZelloPttSelected, context, taskMenuExpanded, zelloAvailable, zelloInstalled, zelloEnabled)) {
            MenuItemText(stringResource(R.string.task_zello_ptt))(this)
        }
        // The four instant-lift entries are always composed. Each action receives
        // instantVarioEnabled and context to decide what a click does.
        DropdownMenuItem(onClick = InstantVarioMenuAction(instantVarioEnabled, onStartVarioSelected, context, taskMenuExpanded)) {
            MenuItemText(stringResource(R.string.task_start_instant_vario))(this)
        }
        DropdownMenuItem(onClick = StopInstantVarioMenuAction(instantVarioEnabled, onStopVarioSelected, context, taskMenuExpanded)) {
            MenuItemText(stringResource(R.string.task_stop_instant_vario))(this)
        }
        DropdownMenuItem(onClick = InstantVarioToggleMenuAction(instantVarioEnabled, onToggleVarioSelected, context, taskMenuExpanded)) {
            MenuItemText(stringResource(R.string.task_toggle_instant_vario))(this)
        }
        // Unlike the other entries, this label comes from StatusTextColored with the enabled flag
        // rather than from a fixed string resource.
        DropdownMenuItem(onClick = ToggleWeakLiftMenuAction(instantVarioEnabled, onToggleWeakLiftSelected, context, taskMenuExpanded)) {
            StatusTextColored(instantVarioEnabled)(this)
        }
        // Both states are cast to MutableState<Any?> because DialogActionCallback takes them in
        // that form. It must therefore only write Booleans into them.
        @Suppress("UNCHECKED_CAST")
        val otherAction = DialogActionCallback(1, taskMenuExpanded as MutableState<Any?>, showOtherDialog as MutableState<Any?>)
        DropdownMenuItem(onClick = { otherAction() }) {
            Text(stringResource(R.string.task_other))
        }
    }
}
