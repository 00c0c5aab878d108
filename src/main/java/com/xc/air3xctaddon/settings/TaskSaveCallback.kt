package com.xc.air3xctaddon.settings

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
    Function3<String, String, Boolean, Unit> {
  override operator fun invoke(
    taskPackage: String,
    taskName: String,
    isSystemApp: Boolean
  ) {
    // invoke returns at once and the save runs later in coroutineScope. If that scope is cancelled
    // first, launchAppConfigTask never runs.
    coroutineScope.launch {
      launchAppConfigTask(
        taskPackage = taskPackage,
        isEditMode = isEditMode,
        initialTaskId = initialTaskId,
        initialTaskType = initialTaskType,
        taskName = taskName,
        isSystemApp = isSystemApp,
        taskDao = taskDao,
        activity = activity
      )
    }
  }
}
