/*
 * Fills the settings LazyColumn in a fixed order: header, Zello and vario button rows, the
 * action-button row, the add-event button, the unassigned-keys header and ConfigScreenTopBar. Only
 * when filteredTasks is non-empty does it add a task-list header followed by one row per task.
 * Each row is keyed through TaskKeySelector, and every row receives the same selectedTask and
 * showEditTaskDialog states.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.xc.air3xctaddon.TaskKeySelector
import com.xc.air3xctaddon.database.Task

class SettingsListContent(
    private val filteredTasks: List<Any>,
    private val onAction: () -> Unit,
    private val context: Context,
    private val onOpen: () -> Unit,
    private val showAddEventDialog: MutableState<Boolean>,
    private val events: State<List<Any>>,
    private val selectedTask: MutableState<Task?>,
    private val showEditTaskDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {

    /**
     * Items appear on screen in the order these calls add them.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        val filteredTasks = this.filteredTasks
        val context = this.context

        lazyListScope.item {
            SettingsHeader()
        }
        lazyListScope.item {
            ZelloButtonRow(onAction, context).invoke(this)
        }
        lazyListScope.item {
            VarioButtonRow(onOpen, context).invoke(this)
        }
        lazyListScope.actionButtonsRowItem(context)
        lazyListScope.singleButtonItem(showAddEventDialog)
        lazyListScope.item {
            UnassignedKeysHeader(events).invoke(this)
        }
        lazyListScope.item {
            ConfigScreenTopBar()
        }
        // With no tasks, neither the task header nor any task rows are added.
        if (filteredTasks.isNotEmpty()) {
            lazyListScope.item {
                TaskListHeader()
            }
            val taskKey = TaskKeySelector(9)
            // Compose requires keys to be unique across the list, so two tasks giving the same
            // taskKey result would fail at runtime.
            lazyListScope.items(
                count = filteredTasks.size,
                key = { index -> taskKey(filteredTasks[index]) },
                contentType = { null },
                itemContent = { indexItem ->
                    @Suppress("UNCHECKED_CAST")
                    TaskItemLambda(
                        filteredTasks as List<Task>, context, selectedTask as MutableState<Any?>,
                        showEditTaskDialog as MutableState<Any?>
                    ).invoke(this, indexItem)
                }
            )
        }
    }
}
