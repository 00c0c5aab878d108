/*
 * Sets up instant lift and vario sound by writing tasks, event definitions, event configs and
 * preference flags, then announcing the change with a broadcast. run() is a suspend function that
 * first adds the three instant vario tasks if missing, then works through four event definitions
 * in order. For each one it ensures an event row exists, inserts a config or moves the existing
 * one to a new position, and sets that event's DataStore keys. All writes go through the Room DAOs
 * and the shared DataStore taken from the holder at the start.
 */
package com.xc.air3xctaddon

import android.content.Intent
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.EventEntity
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Random

class InstantLiftAndVarioSoundSetup(private val activity: MainActivity) {

    /**
     * Executes the setup tasks for Instant Lift and Vario Sound.
     */
    suspend fun run() {
        // Set up Database and DataStore
        val database = AppDatabase.getDatabase(activity.applicationContext)
        // The DAOs and the DataStore are fetched once here and reused for every step below.
        val taskDao = database.taskDao()
        val eventConfigDao = database.eventConfigDao()
        val eventDao = database.eventDao()
        val dataStore = DataStoreHolder.getDataStore()

        // Add Tasks if they don't exist
        val tasks = taskDao.getTasks()
        // A task counts as present only when both type and name match, so a stored task with the
        // same type under another name still leads to a new insert.
        listOf(
            Triple("START_INSTANT_VARIO", "Start Instant Vario", "Inserted new Task for Start Instant Vario"),
            Triple("STOP_INSTANT_VARIO", "Stop Instant Vario", "Inserted new Task for Stop Instant Vario"),
            Triple("START_STOP_INSTANT_VARIO_TOGGLE", "Toggle Instant Vario", "Inserted new Task for Toggle Instant Vario")
        ).forEach { (taskType, taskName, logMessage) ->
            if (tasks.any { it.taskType == taskType && it.taskName == taskName }) {
                Log.d("MainActivity", "Task $taskName already exists")
            } else {
                taskDao.insertTask(
                    Task(
                        0,
                        taskType = taskType,
                        taskData = "",
                        taskName = taskName,
                        launchInBackground = true
                    )
                )
                Log.d("MainActivity", logMessage)
            }
        }

        // Update instant lift state
        activity.lifecycleScope.launch {
            // This is launched on the activity's lifecycle scope rather than awaited, so run()
            // goes on at once and the state update may land after later writes.
            activity.instantLiftStateUpdate(ActionChipInstantLiftState.NO_INSTANT_LIFT_ACTIVE)
        }

        // Enable Instant Lift and Vario Sound
        val eventCategory = "XCTrack events"
        // Each entry holds the event name, the task type its config runs, and a pair of DataStore
        // keys as (event key, enabled key).
        val eventDefinitions = listOf(
            Triple("togglevario", "START_STOP_INSTANT_VARIO_TOGGLE", Pair(PreferenceKeys.toggleVarioEventKey, PreferenceKeys.toggleVarioEnabledKey)),
            Triple("toggleweaklift", "TOGGLE_WEAKLIFT", Pair(PreferenceKeys.toggleWeakLiftEventKey, PreferenceKeys.toggleWeakLiftEnabledKey)),
            Triple("TAKEOFF", "START_INSTANT_VARIO", Pair(PreferenceKeys.takeoffEventKey, PreferenceKeys.takeoffEnabledKey)),
            Triple("LANDING", "STOP_INSTANT_VARIO", Pair(PreferenceKeys.landingEventKey, PreferenceKeys.landingEnabledKey))
        )

        // This config snapshot is read once, before the loop, so configs inserted inside the loop
        // are not in it.
        val existingEvents = eventConfigDao.getAll()
        // Determine the next available position for events
        val nextPosition = (existingEvents.maxOfOrNull { it.position } ?: -1) + 1

        // Positions start after the highest existing one: with a maximum of 4 the four events get
        // 5, 6, 7 and 8. Running setup again then sees 8 and moves them to 9 to 12.
        eventDefinitions.forEachIndexed { index, (eventName, instantVarioType, preferencePair) ->
            // Add event to EventEntity if it doesn't exist
            val existingEventEntities = eventDao.observeEvents().first()
            if (existingEventEntities.any { it.name == eventName && it.type == "event" }) {
                Log.d("MainActivity", "Event $eventName already exists")
            } else {
                eventDao.insertEvent(
                    EventEntity(name = eventName, displayName = eventName, category = eventCategory)
                )
                Log.d("MainActivity", "Added event: $eventName in category '$eventCategory'")
            }

            // Add or update EventConfig
            val existingConfig = existingEvents.find { it.event == eventName && it.taskType == instantVarioType }
            val currentPosition = nextPosition + index
            if (existingConfig == null) {
                // A new config takes a random eventId and its position from the sequence above.
                val eventConfig = EventConfig(
                    eventId = Random().nextInt(),
                    event = eventName,
                    taskType = instantVarioType,
                    taskData = "",
                    volumeType = VolumeType.SYSTEM,
                    volumePercentage = 100,
                    playCount = 1,
                    position = currentPosition,
                    telegramChatId = "",
                    telegramGroupName = "",
                    launchInBackground = true,
                    safeLandingEnabled = false,
                    safeLandingDoNotSendTimeout = 60,
                    safeLandingSoundFile = "",
                    safeLandingVolumeType = "SYSTEM",
                    safeLandingVolumePercentage = 100,
                    safeLandingPlayCount = 1,
                    safeLandingReminderTimeout = 30,
                    configGroup = "Vario"
                )
                eventConfigDao.insert(eventConfig)
                Log.d("MainActivity", "Inserted new EventConfig for $eventName with ID ${eventConfig.eventId}, position ${eventConfig.position}")
            } else {
                // Only the position changes; every other setting of the existing config is kept.
                val updatedEventConfig = existingConfig.copy(position = currentPosition)
                eventConfigDao.update(updatedEventConfig)
                Log.d("MainActivity", "Updated EventConfig for $eventName with ID ${updatedEventConfig.eventId}, position ${updatedEventConfig.position}")
            }

            // Update DataStore
            dataStore.edit { prefs ->
                prefs[preferencePair.second] = true
                // Each event's two keys are written in one edit, separate from the other events'
                // edits.
                prefs[preferencePair.first] = eventName
            }
            Log.d("MainActivity", "Updated DataStore: ${preferencePair.second}=true, ${preferencePair.first}=$eventName")
        }

        // Send broadcast to update other components
        activity.applicationContext.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
        // The broadcast goes out only after all four definitions are handled; an exception from a
        // DAO or DataStore call earlier in the loop ends run() before it.
        Log.d("MainActivity", "Sent UPDATE_EVENTS broadcast after enabling Instant Lift and Vario Sound")
    }
}
