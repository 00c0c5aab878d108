/*
 * Casts three untyped captured arguments to the parameter types of one of five composables, picked
 * by `$consume`, and calls that composable. Each branch passes `$untouched`, `$midX` and `$midY`
 * in that order, so the caller must supply values that match the chosen branch.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.runtime.Composable
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.telegram.SendMessageAndPositionConfigDialog
import com.xc.air3xctaddon.settings.telegram.SendTelegramMessageConfigDialog
import com.xc.air3xctaddon.ui.EventList
import androidx.compose.ui.Modifier
import dialogs.TaskEditDialog

// Re-runs one of several composables with the arguments it captured; `$consume` picks which one.
class TaskDialogLambda(
  private val `$untouched`: Any?,
  private val `$midX`: Any?,
  private val `$midY`: Function<*>?,
  private val `$consume`: Int
) {
  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke() {
    // A mismatched Task or Modifier argument throws ClassCastException, while erased generics such
    // as List<Event> go unchecked. A `$consume` below 0 or above 3 selects EventList.
    when (`$consume`) {
      0 -> TaskEditDialog(
        task = `$untouched` as Task,
        onTaskUpdated = `$midX` as () -> Unit,
        onDismiss = `$midY` as () -> Unit
      )
      1 -> TaskItem(
        task = `$untouched` as Task,
        onDelete = `$midX` as () -> Unit,
        onEdit = `$midY` as () -> Unit
      )
      // Here and in branch 3 the task cast allows null, whereas branches 0 and 1 throw on a null
      // `$untouched`.
      2 -> SendMessageAndPositionConfigDialog(
        task = `$untouched` as Task?,
        onConfirm = `$midX` as () -> Unit,
        onDismiss = `$midY` as () -> Unit
      )
      3 -> SendTelegramMessageConfigDialog(
        task = `$untouched` as Task?,
        onConfirm = `$midX` as () -> Unit,
        onDismiss = `$midY` as () -> Unit
      )
      else -> EventList(
        events = `$untouched` as List<Event>,
        modifier = `$midX` as Modifier,
        onEventSelected = `$midY` as (Event) -> Unit
      )
    }
  }
}
