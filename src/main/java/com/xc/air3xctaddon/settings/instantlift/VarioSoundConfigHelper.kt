/*
 * Switches the instant-lift vario sound on or off by keeping a settings flag, task rows, event
 * rows, event configs and DataStore trigger keys in step. One suspend call does all the work on
 * the IO dispatcher. It first writes the flag through SettingsRepository. It then either seeds
 * four tasks and four event/config pairs and enables their triggers, or deletes the matching
 * configs and events and clears the trigger keys. Events go through the given MainViewModel when
 * one is passed, otherwise straight through the event DAO, and both paths end with an
 * UPDATE_EVENTS broadcast.
 */
package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.EventItem
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.EventEntity
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.sound.VolumeType
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Keeps no state between calls, so each call re-reads the database and DataStore. Repeating an
 * enable adds no duplicate tasks, events or configs, but it moves the four configs to the end of
 * the position order again.
 */
object VarioSoundConfigHelper {
    private const val TAG = "VarioSoundConfigHelper"

    /**
     * Suspends until every write is done. A null model sends event changes to the DAO instead, and
     * onShowWarning runs only after a successful enable.
     */
    suspend fun setVarioSoundEnabled(
        context: Context,
        onShowWarning: (() -> Unit)?,
        model: MainViewModel?,
        enable: Boolean
    ) {
        withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "setVarioSoundEnabled called: enable=$enable")

                // The flag is written before any database work, so if a later step throws, the
                // flag already holds the new value while rows and keys may be half updated.
                SettingsRepository.setInstantLiftAndVarioSoundEnabled(enable)

                // Log the state of instant_lift_vario_enabled
                Log.d(TAG, "Updated DataStore: instant_lift_vario_enabled=${enable}")

                val database = AppDatabase.getDatabase(context)
                val taskDao = database.taskDao()
                val eventConfigDao = database.eventConfigDao()
                val dataStore = DataStoreHolder.getDataStore()

                if (enable) {
                    Log.d(TAG, "Executing enable logic...")
                    // Read once before the loop. The four required types are distinct, so rows
                    // inserted during the loop never need rechecking.
                    val existingTasks: List<Task> = taskDao.getTasks()
                    val requiredTasks = listOf(
                        Triple("START_INSTANT_VARIO", "Start Instant Vario", "Inserted new Task for Start Instant Vario"),
                        Triple("STOP_INSTANT_VARIO", "Stop Instant Vario", "Inserted new Task for Stop Instant Vario"),
                        Triple("START_STOP_INSTANT_VARIO_TOGGLE", "Toggle Instant Vario", "Inserted new Task for Toggle Instant Vario"),
                        Triple("TOGGLE_WEAKLIFT", "Toggle WeakLift", "Inserted new Task for Toggle WeakLift")
                    )
                    requiredTasks.forEach { (taskType, taskName, logMessage) ->
                        val taskExists = existingTasks.any { it.taskType == taskType && it.taskName == taskName }
                        // A match needs both type and name. A row with the same type but a
                        // different name does not count, and a second row gets inserted.
                        if (!taskExists) {
                            taskDao.insertTask(
                                Task(
                                    id = 0,
                                    taskType = taskType,
                                    taskData = "",
                                    taskName = taskName,
                                    launchInBackground = true
                                )
                            )
                            Log.d(TAG, logMessage)
                        }
                    }

                    // Each event is paired with its (event name key, enabled key) in the DataStore
                    val eventsToAdd = listOf(
                        Triple("togglevario", "START_STOP_INSTANT_VARIO_TOGGLE", InstantLiftPreferenceKeys.toggleVarioEvent to InstantLiftPreferenceKeys.enableToggleVarioTrigger),
                        Triple("toggleweaklift", "TOGGLE_WEAKLIFT", InstantLiftPreferenceKeys.toggleWeakliftEvent to InstantLiftPreferenceKeys.enableToggleWeakliftTrigger),
                        Triple("TAKEOFF", "START_INSTANT_VARIO", InstantLiftPreferenceKeys.takeoffVarioEvent to InstantLiftPreferenceKeys.enableTakeoffVarioTrigger),
                        Triple("LANDING", "STOP_INSTANT_VARIO", InstantLiftPreferenceKeys.landingVarioEvent to InstantLiftPreferenceKeys.enableLandingVarioTrigger)
                    )

                    val existingConfigs: List<EventConfig> = eventConfigDao.getAll()
                    // New configs go after every existing one. For example, positions 0, 1 and 4
                    // give nextIndex 5, so the four events get 5 to 8 in list order, and an empty
                    // table starts at 0.
                    val nextIndex = existingConfigs.maxOfOrNull { it.position }?.plus(1) ?: 0

                    val eventRepository = database.eventDao()

                    // The index offsets each event from nextIndex, so list order sets the relative
                    // order of the four configs.
                    eventsToAdd.forEachIndexed { index, (eventName, taskType, triggerPair) ->
                        if (model != null) {
                            // Only EventItem entries are compared by name. The event name is
                            // passed as both name arguments, under the "XCTrack events" category.
                            val eventExists = model.events.value.any { it is EventItem && it.name == eventName }
                            if (!eventExists) {
                                model.addEvent("XCTrack events", eventName, eventName)
                                Log.d(TAG, "Added event via ViewModel: $eventName")
                            }
                        } else {
                            // first() takes one snapshot of the flow. It is re-read on each pass,
                            // so an event inserted earlier in the loop is seen.
                            val eventExists = eventRepository.observeEvents().first().any { it.name == eventName }
                            if (!eventExists) {
                                val newEvent = EventEntity(0, "event", eventName, eventName, "XCTrack events")
                                eventRepository.insertEvent(newEvent)
                                Log.d(TAG, "Added event via database: $eventName")
                            } else {
                                Log.d(TAG, "Event already exists in database: $eventName")
                            }
                        }

                        // Matching uses the snapshot from before the loop. An existing config
                        // keeps all its fields except position, which moves to the new slot.
                        val existingConfig = existingConfigs.find { it.event == eventName && it.taskType == taskType }
                        if (existingConfig != null) {
                            eventConfigDao.update(existingConfig.copy(position = nextIndex + index))
                            Log.d(TAG, "Updated EventConfig for $eventName")
                        } else {
                            // The arguments are positional. The eighth one, nextIndex + index, is
                            // the position, and the id comes from a fresh Random on each insert.
                            val newConfig = EventConfig(
                                Random().nextInt(),
                                eventName,
                                taskType,
                                "",
                                VolumeType.SYSTEM,
                                100,
                                1,
                                nextIndex + index,
                                "",
                                "",
                                true,
                                false,
                                60,
                                "",
                                "SYSTEM",
                                100,
                                1,
                                30,
                                "Vario"
                            )
                            eventConfigDao.insert(newConfig)
                            Log.d(TAG, "Inserted EventConfig for $eventName")
                        }

                        // Each event gets its own edit. The trigger's enabled key becomes true,
                        // and its event key stores the event name that the trigger answers to.
                        dataStore.edit { preferences ->
                            preferences[triggerPair.second] = true
                            preferences[triggerPair.first] = eventName
                        }
                    }

                    // Sent only after every row and key is written, so receivers that reload
                    // events see the finished state.
                    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
                    Log.d(TAG, "Sent UPDATE_EVENTS broadcast")

                    // The warning dialog has to be shown on the main thread
                    onShowWarning?.let { callback ->
                        withContext(Dispatchers.Main) {
                            callback()
                        }
                        Log.d(TAG, "Triggered warning dialog")
                    }
                } else {
                    Log.d(TAG, "Executing disable logic...")
                    val existingConfigs: List<EventConfig> = eventConfigDao.getAll()
                    // Removes the four event/task pairs created by the enable path. It also
                    // removes every config on the "WeakLift" event, whatever its task type.
                    val configsToDelete = existingConfigs.filter { config ->
                        (config.event == "togglevario" && config.taskType == "START_STOP_INSTANT_VARIO_TOGGLE") ||
                                (config.event == "toggleweaklift" && config.taskType == "TOGGLE_WEAKLIFT") ||
                                (config.event == "TAKEOFF" && config.taskType == "START_INSTANT_VARIO") ||
                                (config.event == "LANDING" && config.taskType == "STOP_INSTANT_VARIO") ||
                                config.event == "WeakLift"
                    }
                    configsToDelete.forEach { config ->
                        eventConfigDao.delete(config)
                        Log.d(TAG, "Deleted EventConfig for ${config.event}")
                    }

                    // TAKEOFF and LANDING are not in this list, so those events remain. Only their
                    // configs were removed above.
                    val eventsToDelete = listOf("togglevario", "toggleweaklift", "WeakLift")
                    if (model != null) {
                        eventsToDelete.forEach { eventName ->
                            val eventExists = model.events.value.any { it is EventItem && it.name == eventName }
                            if (eventExists) {
                                model.deleteEvent(eventName)
                                Log.d(TAG, "Deleted event via ViewModel: $eventName")
                            }
                        }
                    } else {
                        val eventRepository = database.eventDao()
                        // One snapshot serves the whole loop, since each name is looked up once
                        // and deleting one event does not affect the others.
                        val existingEvents = eventRepository.observeEvents().first()
                        eventsToDelete.forEach { eventName ->
                            val event = existingEvents.find { it.name == eventName }
                            if (event != null) {
                                // Deletion is by the event's name, as stored in the snapshot.
                                eventRepository.deleteEvent(event.name)
                                Log.d(TAG, "Deleted event via database: $eventName")
                            }
                        }
                    }

                    // Enabled keys are set to false rather than removed, while event-name keys are
                    // removed. The weakliftVarioEvent key is cleared here too, though the enable
                    // path never writes it.
                    dataStore.edit { preferences ->
                        preferences[InstantLiftPreferenceKeys.enableToggleVarioTrigger] = false
                        preferences.remove(InstantLiftPreferenceKeys.toggleVarioEvent)
                        preferences[InstantLiftPreferenceKeys.enableToggleWeakliftTrigger] = false
                        preferences.remove(InstantLiftPreferenceKeys.toggleWeakliftEvent)
                        preferences[InstantLiftPreferenceKeys.enableTakeoffVarioTrigger] = false
                        preferences.remove(InstantLiftPreferenceKeys.takeoffVarioEvent)
                        preferences[InstantLiftPreferenceKeys.enableLandingVarioTrigger] = false
                        preferences.remove(InstantLiftPreferenceKeys.landingVarioEvent)
                        preferences.remove(InstantLiftPreferenceKeys.weakliftVarioEvent)
                    }

                    // The disable path sends the same broadcast but does not call onShowWarning.
                    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
                    Log.d(TAG, "Sent UPDATE_EVENTS broadcast")
                }

                Log.d(TAG, "setVarioSoundEnabled completed successfully: enable=$enable")
            } catch (e: Exception) {
                Log.e(TAG, "Error in setVarioSoundEnabled", e)
                // Rethrown so the caller sees the failure. Writes made before the exception are
                // not rolled back.
                throw e
            }
        }
    }
}
