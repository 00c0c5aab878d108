/*
 * Packs three kinds of callback into one no-argument function chosen by idx, keeping its inputs as
 * untyped fields that each branch casts back. The three-argument constructor always yields branch
 * 0, a blocking database lookup. The four-argument one stores the callback, the item and the menu
 * state in that order, so idx 1 handles an EventItem pick and any other idx a Task pick.
 */
package com.xc.air3xctaddon.RowConfig

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.database.EventConfigDao
import com.xc.air3xctaddon.database.Task
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

@Suppress("UNCHECKED_CAST")
class TaskActionCallback private constructor(
    private val idx: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any
) : () -> Any? {
    constructor(callback: Function1<*, *>, item: Any, expandedState: MutableState<*>, idx: Int) : this(idx, callback, item, expandedState)

    /**
     * taskData goes into second and the DAO into third, matching the casts in branch 0.
     */
    constructor(taskType: String, eventConfigDao: EventConfigDao, taskData: String) : this(0, taskType, taskData, eventConfigDao)

    override fun invoke(): Any? {
        when (idx) {
            0 -> {
                val taskType = first as String
                val eventConfigDao = third as EventConfigDao
                val taskData = second as String
                // Any other task type returns null without touching the database.
                if (taskType != "SendTelegramMessage") {
                    return null
                }
                // runBlocking holds the calling thread until getConfigByTask returns, and that
                // result is returned as is.
                return runBlocking(EmptyCoroutineContext) {
                    eventConfigDao.getConfigByTask(taskType, taskData)
                }
            }
            1 -> {
                val onEventSelected = first as (String) -> Unit
                val event = second as EventItem
                val eventMenuExpanded = third as MutableState<Boolean>
                val id = event.name
                onEventSelected.invoke(id)
                eventMenuExpanded.value = false
                Log.d("EventSelector", "Selected event: " + id + ", displayName: " + event.displayName)
                return Unit
            }
            else -> {
                val onLaunchAppSelected = first as (Task) -> Unit
                val task = second as Task
                val taskMenuExpanded = third as MutableState<Boolean>
                onLaunchAppSelected.invoke(task)
                taskMenuExpanded.value = false
                Log.d("TaskSelector", "Selected task: ${task.taskType}, taskName=${task.taskName}, launchInBackground=${task.launchInBackground}")
                return Unit
            }
        }
    }
}
