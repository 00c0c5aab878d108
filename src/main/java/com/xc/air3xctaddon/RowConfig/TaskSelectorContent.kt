/*
 * Holds every argument of one TaskSelector call so the call can be repeated later: invoking it
 * with a Composer passes the captured values straight back to TaskSelector.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.xc.air3xctaddon.database.Task

class TaskSelectorContent(private val taskType: String, private val taskData: String, private val taskTitle: String?, private val launchInBackground: Boolean?, private val launchAppTasks: List<Task>, private val onSoundDialogOpen: () -> Unit, private val onLaunchAppSelected: (Task) -> Unit, private val onZelloPttSelected: () -> Unit, private val onStartVarioSelected: () -> Unit, private val onStopVarioSelected: () -> Unit, private val onToggleVarioSelected: () -> Unit, private val onToggleWeakLiftSelected: () -> Unit, private val enabled: Boolean, private val modifier: Modifier, private val changed: Int, private val changed1: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The changedFlags argument is not used; the saved masks are passed on instead, the first
        // with its lowest bit forced on by or 1, e.g. a saved 0b110 becomes 0b111.
        TaskSelector(taskType, taskData, taskTitle, launchInBackground, launchAppTasks, onSoundDialogOpen, onLaunchAppSelected, onZelloPttSelected, onStartVarioSelected, onStopVarioSelected, onToggleVarioSelected, onToggleWeakLiftSelected, enabled, modifier, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1))
    }
}
