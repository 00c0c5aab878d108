package com.xc.air3xctaddon.settings

import com.xc.air3xctaddon.CallbackContainer
import com.xc.air3xctaddon.database.TaskDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * This implements Function3, so it can go where a (package, name, isSystemApp) callback is
 * expected. The other values are fixed at construction.
 */
class TaskSaveCallback(
  private val coroutineScope: CoroutineScope,
  private val isEditMode: Boolean,
  private val initialTaskId: Int,
  private val initialTaskType: String,
  private val taskDao: TaskDao,
  private val activity: LaunchAppConfigActivity
) :
    CallbackContainer.RowContent {
  override operator fun invoke(
    taskPackage: String,
    taskName: String,
    isSystemApp: Boolean
  ) {
    // invoke returns at once and the save runs later in coroutineScope. If that scope is cancelled
    // first, saveLaunchAppTask never runs.
    coroutineScope.launch {
      saveLaunchAppTask(taskPackage, isEditMode, initialTaskId, initialTaskType, taskName, isSystemApp, taskDao, activity)
    }
  }
}
