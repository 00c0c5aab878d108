/*
 * Edits or creates one app-launch task, with edit parameters taken from the launching Intent.
 * Control passes from onCreate through EditTaskContent to AddTaskContent, whose RowContent
 * callback hands the picked package, label and background flag back to onSave. onSave saves the
 * Task, then rewrites the matching event configs, then calls ensureLaunchAppEventConfig on the
 * Default dispatcher, and only then returns RESULT_OK and finishes.
 */
package com.xc.air3xctaddon.settings

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.theme.AppTheme
import com.xc.air3xctaddon.CallbackContainer
import com.xc.air3xctaddon.database.TaskDao
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditTaskActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lese Edit-Parameter aus dem Intent
        val isEditMode = intent.hasExtra("edit_task_id")
        // Edit mode depends only on whether the "edit_task_id" extra is present, so a missing id
        // yields 0 and the save becomes an insert.
        val editTaskId = if (isEditMode) intent.getIntExtra("edit_task_id", 0) else 0
        // Missing extras fall back to type "LaunchApp", empty data and name, and background false.
        val editTaskType = intent.getStringExtra("edit_task_type") ?: "LaunchApp"
        val editTaskData = intent.getStringExtra("edit_task_data") ?: ""
        val editTaskName = intent.getStringExtra("edit_task_name") ?: ""
        val editLaunchInBackground = intent.getBooleanExtra("edit_launch_in_background", false)

        setContent {
            AppTheme.ThemedContent { EditTaskContent(
                isEditMode = isEditMode,
                taskDao = null, // Wird im Content erstellt
                editingTaskId = editTaskId,
                editingTaskType = editTaskType,
                editingTaskData = editTaskData,
                editingTaskName = editTaskName,
                editingLaunchInBackground = editLaunchInBackground,
                onTaskCreated = {
                    // Task erfolgreich erstellt, Activity beenden
                    setResult(RESULT_OK, Intent())
                    finish()
                },
                onSave = { taskDao, taskType, taskData, taskName, launchInBackground, isEditMode, editingTaskId ->
                    kotlinx.coroutines.MainScope().launch {
                        // Im Edit-Modus wird die bestehende ID verwendet, sonst 0 für Insert
                        val task = Task(
                            id = if (isEditMode) editingTaskId else 0,
                            taskType = taskType,
                            taskData = taskData,
                            taskName = taskName,
                            launchInBackground = launchInBackground
                        )
                        // The task row is written before any event config is touched, so the
                        // configs are changed only after the save has returned.
                        taskDao.save(task)

                        // Aktualisiere auch alle EventConfigs, die diesen Task verwenden
                        val eventConfigDao = AppDatabase.getDatabase(this@EditTaskActivity).eventConfigDao()
                        // Every config is loaded and then filtered in memory.
                        val allEventConfigs = eventConfigDao.getAll()
                        // Configs match on the type and the app the task had, so configs of an edited
                        // task follow it to the newly picked app.
                        val matchingEventConfigs = allEventConfigs.filter {
                            // Example: editing a task whose extra data was "com.a" to the new
                            // package "com.b" matches configs with this type and data "com.a". In
                            // insert mode the match is on "com.b" itself.
                            it.taskType == taskType && it.taskData == (if (isEditMode) editTaskData else taskData)
                        }
                        // copy keeps every other field of the config, and the task name is written
                        // into telegramGroupName.
                        matchingEventConfigs.forEach { eventConfig ->
                            val updatedEventConfig = eventConfig.copy(
                                taskData = taskData,
                                telegramGroupName = taskName,
                                launchInBackground = launchInBackground
                            )
                            // Configs are updated one by one, so when nothing matches, no update
                            // runs.
                            eventConfigDao.update(updatedEventConfig)
                        }
                        Log.d("EditTaskActivity", "Task ${if (isEditMode) "updated" else "inserted"}: id=${task.id}, type=${task.taskType}, data=${task.taskData}, name=${task.taskName}, background=$launchInBackground")
                        Log.d("EditTaskActivity", "Updated ${matchingEventConfigs.size} EventConfigs with launchInBackground=$launchInBackground")
                        
                        // Erstelle automatisch ein LaunchApp-EventConfig
                        withContext(kotlinx.coroutines.Dispatchers.Default) {
                            // This runs after the config updates, using the newly saved package
                            // and label.
                            ensureLaunchAppEventConfig(
                                this@EditTaskActivity,
                                taskData,
                                taskName,
                                launchInBackground
                            )
                        }
                        
                        // Task gespeichert, Activity beenden
                        setResult(RESULT_OK, Intent())
                        finish()
                    }
                }
            ) }
        }
    }
}

/**
 * The launch-app form of EditTaskActivity (AddTaskContent, preset with the edited app), which hands
 * the task's fields to [onSave]; [taskDao] null means the app's database.
 */
@Composable
fun EditTaskContent(
    isEditMode: Boolean,
    taskDao: TaskDao?,
    editingTaskId: Int,
    editingTaskType: String,
    editingTaskData: String,
    editingTaskName: String,
    editingLaunchInBackground: Boolean,
    onTaskCreated: () -> Unit,
    onSave: (TaskDao, String, String, String, Boolean, Boolean, Int) -> Unit
) {
    val context = LocalContext.current
    // remember keeps the DAO resolved on the first composition, so the database lookup is not
    // repeated on recomposition.
    val dao = remember { taskDao ?: AppDatabase.getDatabase(context).taskDao() }
    // Outside edit mode the form gets null for package and name, but the background flag from the
    // intent is still passed.
    AddTaskContent(
        if (isEditMode) editingTaskData else null,
        if (isEditMode) editingTaskName else null,
        editingLaunchInBackground,
        object : CallbackContainer.RowContent {
            // The callback's packageName becomes taskData and its label becomes taskName, while
            // the type is always the one read from the intent.
            override fun invoke(packageName: String, label: String, launchInBackground: Boolean) =
                onSave(dao, editingTaskType, packageName, label, launchInBackground, isEditMode, editingTaskId)
        }
    )
}
