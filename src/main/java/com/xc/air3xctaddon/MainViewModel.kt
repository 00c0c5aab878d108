package com.xc.air3xctaddon

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.EventEntity
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * State of the main screen: the stored configs (in position order) and the tree of events a config
 * can be linked to (the built-in XCTrack events, then the user's own events by category).
 */
@Suppress("UNCHECKED_CAST")
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val database = AppDatabase.getDatabase(application)
    private val eventConfigDao = database.eventConfigDao()
    private val eventDao = database.eventDao()

    @JvmField
    val mutableConfigs = MutableStateFlow<List<EventConfig>>(emptyList())
    val configs: StateFlow<List<EventConfig>> = mutableConfigs

    private val mutableEvents = MutableStateFlow(knownEvents)
    val events: StateFlow<List<AppBase>> = mutableEvents

    /** Id of the config the user last acted on; cleared when that config is gone. */
    internal val activeConfigId = MutableStateFlow<Int?>(null)

    val lifecycleEffect: MutableState<Boolean> = mutableStateOf(false)

    val canAddConfig: Flow<Boolean> = MappedFlow(DataStoreHolder.ensureInitialized(application).data, 0) as Flow<Boolean>
    val enforceDeviceCompatibility: Flow<Boolean> = MappedFlow(DataStoreHolder.getDataStore().data, 1) as Flow<Boolean>

    init {
        viewModelScope.launch {
            eventConfigDao.observeAll().collect { list ->
                mutableConfigs.value = list
                clearInvalidActiveConfig(this@MainViewModel)
            }
        }
        viewModelScope.launch {
            eventDao.observeEvents().collect { mutableEvents.value = eventTree(it) }
        }
    }

    suspend fun loadEvents() {
        mutableEvents.value = eventTree(eventDao.observeEvents().first())
    }

    fun refreshEvents() {
        viewModelScope.launch { loadEvents() }
    }

    /** Loads the events, then tells the caller they are there. */
    suspend fun AddXCTrackEventEffect(onLoaded: () -> Unit) {
        loadEvents()
        onLoaded()
    }

    /** Stores a user event [name] under [category]; join the job to wait for the stored row. */
    fun addEvent(category: String, name: String, displayName: String = name): Job =
        viewModelScope.launch {
            eventDao.insertEvent(EventEntity(type = "event", name = name, displayName = displayName, category = category))
        }

    /** Stores an internal trigger (for example ZelloTimeOut) that configs can be linked to. */
    fun addTask(category: String, name: String, displayName: String) {
        viewModelScope.launch {
            eventDao.insertEvent(EventEntity(type = "task", name = name, displayName = displayName, category = category))
        }
    }

    /** Removes the user event or internal trigger [name]. */
    fun deleteEvent(name: String): Job = viewModelScope.launch { eventDao.deleteEvent(name) }

    /** Adds a config for [event] at the end of [configGroup], with no task chosen yet. */
    fun addConfig(event: String, configGroup: String) {
        viewModelScope.launch {
            val position = (eventConfigDao.getAll().maxOfOrNull { it.position } ?: -1) + 1
            eventConfigDao.insert(
                EventConfig(
                    event = event, taskType = null, taskData = null, volumeType = VolumeType.MAXIMUM,
                    volumePercentage = 100, playCount = 1, position = position, configGroup = configGroup
                )
            )
        }
    }

    fun updateEventConfig(config: EventConfig) {
        viewModelScope.launch { eventConfigDao.update(config) }
    }

    fun deleteEventConfig(config: EventConfig) {
        viewModelScope.launch { eventConfigDao.delete(config) }
    }

    /**
     * Moves the config at [from] to [to] within [items] (the configs of [category] as shown) and
     * stores the new order; the group keeps the positions it had, so other groups do not move.
     */
    fun moveItem(category: String, from: Int, to: Int, items: List<EventConfig>) {
        val reordered = items.toMutableList().apply { add(to, removeAt(from)) }
        val positions = items.map { it.position }.sorted()
        viewModelScope.launch {
            reordered.forEachIndexed { i, config -> eventConfigDao.updatePosition(config.eventId, positions[i]) }
        }
    }

    companion object {
        val ENFORCE_COMPATIBILITY_KEY = booleanPreferencesKey("enforce_device_compatibility")

        /** The events XCTrack broadcasts (org.xcontest.XCTrack.Event.<NAME>). */
        val knownEvents: List<AppBase> = listOf<AppBase>(HeaderItem("XCTrack events", 1)) + listOf(
            "TAKEOFF", "LANDING", "BATTERY50", "BATTERY40", "BATTERY30", "BATTERY20", "BATTERY10", "BATTERY5",
            "BATTERY_CHARGING", "BATTERY_DISCHARGING", "START_THERMALING", "STOP_THERMALING",
            "COMP_SSS_CROSSED", "COMP_TURNPOINT_CROSSED", "COMP_ESS_CROSSED", "COMP_GOAL_CROSSED",
            "SYSTEM_GPS_OK", "AIRSPACE_CROSSED", "AIRSPACE_RED_WARN", "AIRSPACE_ORANGE_WARN",
            "AIRSPACE_CROSSED_SOON", "AIRSPACE_OBSTACLE", "LIVETRACK_MESSAGE", "LIVETRACK_ENABLED",
            "BUTTON_CLICK", "CALL_REJECTED", "COMP_TURNPOINT_PREV", "_LANDING_CONFIRMATION_NEEDED", "BT_OK", "BT_KO"
        ).map { EventItem(it) }

        /** The built-in events, then the stored ones under a header per category. */
        private fun eventTree(stored: List<EventEntity>): List<AppBase> =
            knownEvents + stored.groupBy { it.category ?: "Other" }.flatMap { (category, entities) ->
                listOf(HeaderItem(category, 1)) + entities.map { EventItem(it.name, it.displayName) }
            }

        /** Forgets the active config once it is no longer stored. */
        @JvmStatic
        suspend fun clearInvalidActiveConfig(vm: MainViewModel) {
            validateActiveConfig(vm, vm.mutableConfigs.value)
        }

        @JvmStatic
        suspend fun validateActiveConfig(vm: MainViewModel, configs: List<EventConfig>) {
            val id = vm.activeConfigId.value ?: return
            if (configs.none { it.eventId == id }) vm.activeConfigId.value = null
        }
    }
}
