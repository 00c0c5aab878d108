/*
 * Prepares instant-lift data: copies the stored AIR³ flag into the Compose state, removes a stray
 * TakeoffVario event, gives a LANDING config with no task type STOP_INSTANT_VARIO, and inserts the
 * start and stop instant vario tasks when missing. The steps share one try block, so an exception
 * at any step skips the later ones and sets the flag from the device brand instead.
 */
package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.Task
import kotlinx.coroutines.flow.first

private const val TAG = "InstantLiftAndVarioSoundActivity"

/**
 * Reads the AIR³ device status, cleans up invalid event configuration and ensures the default
 * instant vario tasks exist.
 */
internal suspend fun setupInstantLiftTasks(
    context: Context,
    store: DataStore<Preferences>,
    database: AppDatabase,
    viewModel: MainViewModel,
    enabledState: MutableState<Boolean>,
) {
    try {
        DataStoreHolder.ensureInitialized(context)

        // Only the first snapshot is read, so later changes are not tracked; a missing key counts
        // as false.
        val air3Status = store.data.first()[InstantLiftAndVarioSoundActivity.IS_AIR3_DEVICE_KEY] ?: false
        enabledState.value = air3Status
        Log.d(TAG, "AIR³ device status: ${enabledState.value}")

        val eventConfigDao = database.eventConfigDao()
        val taskDao = database.taskDao()

        // Reads the event list's current value once; only EventItem entries named TakeoffVario
        // match.
        val invalidTakeoffVario = viewModel.events.value.firstOrNull {
            it is EventItem && it.name == "TakeoffVario"
        }

        if (invalidTakeoffVario != null) {
            viewModel.deleteEvent("TakeoffVario")
            Log.d(TAG, "Deleted invalid TakeoffVario event")
        }

        val allEventConfigs = eventConfigDao.getAll()
        val invalidLandingConfig = allEventConfigs.find { it.event == "LANDING" }

        // Only the first LANDING config is repaired, and only when its task type is null or empty.
        if (invalidLandingConfig != null && invalidLandingConfig.taskType.isNullOrEmpty()) {
            val fixedConfig = invalidLandingConfig.copy(taskType = "STOP_INSTANT_VARIO")
            eventConfigDao.update(fixedConfig)
            Log.d(TAG, "Fixed LANDING EventConfig with ID ${fixedConfig.eventId}")
        }

        // Both lookups use this one snapshot, and each needs type and name to match, so a task of
        // this type under another name does not count and a new one is inserted.
        val allTasks = taskDao.getTasks()
        val instantVarioTask = allTasks.find {
            it.taskType == "START_INSTANT_VARIO" && it.taskName == "Start Instant Vario"
        }

        if (instantVarioTask == null) {
            taskDao.insertTask(
                Task(0, "START_INSTANT_VARIO", "", "Start Instant Vario", true),
            )
            Log.d(TAG, "Initialized Start Instant Vario task")
        }

        val stopVarioTask = allTasks.find {
            it.taskType == "STOP_INSTANT_VARIO" && it.taskName == "Stop Instant Vario"
        }

        if (stopVarioTask == null) {
            taskDao.insertTask(
                Task(0, "STOP_INSTANT_VARIO", "", "Stop Instant Vario", true),
            )
            Log.d(TAG, "Initialized Stop Instant Vario task")
        }
    } catch (error: Exception) {
        Log.e(TAG, "Error reading AIR³ device status or cleaning up configuration", error)
        // The fallback flag is true only when the build brand equals the manufacturer string
        // resource.
        enabledState.value = Build.BRAND == context.getString(R.string.xc_manufacturer)
    }
}
