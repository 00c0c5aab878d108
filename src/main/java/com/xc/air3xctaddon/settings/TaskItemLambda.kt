/*
 * Builds each task-list row by pairing the task at that index with a new SettingsLaunchAction and
 * a remembered SettingsCallbackAction, then passing them to TaskItemComposables.TaskItem.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.xc.air3xctaddon.database.Task

// Renders the task row at the given index of the lazy list.
class TaskItemLambda(
    val tasks: List<Task>,
    val context: Context,
    val activeTask: MutableState<Any?>,
    val pickerRequestedForTask: MutableState<Any?>,
) {
    @Composable
    fun invoke(listScope: LazyItemScope, index: Int) {
        val task = tasks[index]
        val onClick = SettingsLaunchAction(context, task)
        // Keyed on task, so this callback is rebuilt only when the row's task changes, while
        // onClick is recreated on every recomposition.
        val onLaunchAppPackageSelected = remember(task) { SettingsCallbackAction(task, activeTask,
            pickerRequestedForTask, 1
        ) }
        TaskItemComposables.TaskItem(task, onClick, onLaunchAppPackageSelected)
    }
}
