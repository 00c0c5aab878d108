/*
 * Turns the Zello integration on or off when a settings switch is flipped. ZelloToggleHandler is
 * the switch callback. Turning on is refused with a toast or a battery dialog unless the app is
 * installed and exempt from battery optimization, and any flip that gets past those checks runs
 * handleZelloToggle on the IO dispatcher. On writes default preferences, starts one collector that
 * mirrors five DataStore flags into Compose state, registers four events, inserts missing event
 * configs and broadcasts an update. Off undoes each of these and broadcasts again.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Random
import android.content.Context
import android.os.PowerManager
import com.xc.air3xctaddon.R

/**
 * The collector job, shared by every call in this file. A later toggle cancels it through this
 * variable.
 */
private var zelloStateCollector: Job? = null

/**
 * Suspends on the DataStore edit and the DAO calls, so callers run it off the main thread. The
 * Compose state is only written inside coroutines it launches on Main.
 */
suspend fun handleZelloToggle(
    toggleState: Boolean,
    dataStore: DataStore<Preferences>,
    coroutineScope: CoroutineScope,
    viewModel: MainViewModel,
    context: android.content.Context,
    db: AppDatabase,
    zelloKey: Preferences.Key<Boolean>,
    keyEventKey: Preferences.Key<Boolean>,
    zelloSoundKey: Preferences.Key<Boolean>,
    zelloTimeoutKey: Preferences.Key<Boolean>,
    kvZelloKey: Preferences.Key<Boolean>,
    kvKeyEventKey: Preferences.Key<String>,
    kxZelloSoundKey: Preferences.Key<String>,
    zelloState: MutableState<Boolean>,
    keyEventState: MutableState<Boolean>,
    zelloSoundState: MutableState<Boolean>,
    zelloTimeoutState: MutableState<Boolean>,
    kvZelloState: MutableState<Boolean>,
    kvKeyEventState: MutableState<ZelloComposableBase>,
    kxZelloSoundState: MutableState<Boolean>
) {
    if (toggleState) {
        // All five switches on, with the toggle-sound and timeout events named.
        dataStore.edit { preferences ->
            preferences.saveZelloDefaults(
                zelloKey, keyEventKey, zelloSoundKey, zelloTimeoutKey, kvZelloKey, kvKeyEventKey, kxZelloSoundKey
            )
        }
        // Cancelling first leaves at most one collector writing the states, even when on is chosen
        // twice in a row.
        zelloStateCollector?.cancel()
        // The collector runs in the caller's scope rather than in this call's coroutine, so it
        // outlives this function. Main is used because it writes Compose state.
        zelloStateCollector = coroutineScope.launch(Dispatchers.Main) {
            // DataStore data never completes, so this job keeps copying the five flags into
            // Compose state until Zello is toggled again or coroutineScope ends. A missing key reads as false.
            dataStore.data.collect { preferences ->
                zelloState.value = preferences[zelloKey] ?: false
                keyEventState.value = preferences[keyEventKey] ?: false
                zelloSoundState.value = preferences[zelloSoundKey] ?: false
                zelloTimeoutState.value = preferences[zelloTimeoutKey] ?: false
                kvZelloState.value = preferences[kvZelloKey] ?: false
            }
        }
        // Labels come from resources. Zello and KeyEvent are registered under "Zello", while the
        // sound and timeout events go under "Internal".
        val zelloText = context.getString(com.xc.air3xctaddon.R.string.zello)
        viewModel.addEvent("Zello", "Zello", zelloText)

        val keyEventText = context.getString(com.xc.air3xctaddon.R.string.key_event)
        viewModel.addEvent("Zello", "KeyEvent", keyEventText)

        val zelloSoundText = context.getString(com.xc.air3xctaddon.R.string.zello_sound)
        viewModel.addEvent("Internal", "ZelloToggleSound", zelloSoundText)

        val zelloTimeoutText = context.getString(com.xc.air3xctaddon.R.string.zello_timeout)
        viewModel.addEvent("Internal", "ZelloTimeOut", zelloTimeoutText)
        // One snapshot serves both existence checks. A config that is already there is left as it
        // is, so turning Zello on twice adds no duplicate rows.
        val existingConfigs = db.eventConfigDao().getAll()
        if (!existingConfigs.any { it.event == "Zello" }) {
            // The new row is appended after the existing ones. For example, with three rows
            // already stored it gets position 3.
            val uniqueId = existingConfigs.size
            val defaultConfig = EventConfig(
                eventId = Random().nextInt(),
                event = "Zello",
                taskType = "ZELLO_PTT",
                taskData = "",
                volumeType = VolumeType.SYSTEM,
                volumePercentage = 100,
                playCount = 1,
                position = uniqueId,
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
                configGroup = "Zello"
            )
            db.eventConfigDao().insert(defaultConfig)
                Log.d(
                    "ZelloConfigurationScreen",
                    "Inserted new EventConfig for Zello"
                )
        }
        // With three rows at the start and a Zello row just added, this KeyEvent row gets position
        // 4.
        if (!existingConfigs.any { it.event == "KeyEvent" }) {
            // Counted again, so it follows a Zello row inserted just above.
            val uniqueId = db.eventConfigDao().getAll().size
            val defaultConfig = EventConfig(
                eventId = Random().nextInt(),
                event = "KeyEvent",
                taskType = "ZELLO_PTT",
                taskData = "",
                volumeType = VolumeType.SYSTEM,
                volumePercentage = 100,
                playCount = 1,
                position = uniqueId,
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
                configGroup = "Zello"
            )
            db.eventConfigDao().insert(defaultConfig)
                Log.d(
                    "ZelloConfigurationScreen",
                    "Inserted new EventConfig for KeyEvent"
                )
        }

        // Sent after the DAO writes, so anything reloading on this broadcast sees the new rows.
        context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
    } else {
        // Clears the same keys that saveZelloDefaults set, in one DataStore transaction.
        dataStore.edit { preferences ->
            resetZelloPreferences(
                preferences,
                zelloKey,
                keyEventKey,
                zelloSoundKey,
                zelloTimeoutKey,
                kvZelloKey,
                kxZelloSoundKey,
                kvKeyEventKey
            )
        }
        // Stopped and set to null so the collector no longer writes these states, and the next on
        // starts a new one.
        zelloStateCollector?.cancel()
        zelloStateCollector = null
        // The reset is started but not awaited, so this function can return before the UI flags
        // turn false.
        coroutineScope.launch(Dispatchers.Main) {
            resetZelloUiState(
                zelloState,
                keyEventState,
                zelloSoundState,
                zelloTimeoutState,
                kvZelloState
            )
        }
        // Removes the four events that the on branch registered.
        viewModel.deleteEvent("Zello")
        viewModel.deleteEvent("KeyEvent")
        viewModel.deleteEvent("ZelloToggleSound")
        viewModel.deleteEvent("ZelloTimeOut")

        // Only rows still set to ZELLO_PTT are removed, so a Zello or KeyEvent row whose task type
        // was changed to something else stays.
        val configsToDelete = db.eventConfigDao().getAll().filter { config ->
            (config.event == "Zello" || config.event == "KeyEvent") && config.taskType == "ZELLO_PTT"
        }
        configsToDelete.forEach { config ->
            db.eventConfigDao().delete(config)
                Log.d(
                    "ZelloConfigurationScreen",
                    "Deleted Zello-created EventConfig for ${config.event}"
                )
        }
        // Sent after the deletions, so anything reloading on this broadcast no longer finds the
        // removed rows.
        context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
    }
}

/**
 * ZELLO toggle handler callback holder.
 * When the user flips the Zello toggle:
 *  - toggling ON: requires the Zello app to be installed (warning toast otherwise), then
 *    requires battery-optimization to be disabled (opens the restriction dialog otherwise);
 *  - otherwise: launches handleZelloToggle on the IO dispatcher.
 */
class ZelloToggleHandler(
    private val context: Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val isZelloInstalled: androidx.compose.runtime.MutableState<Boolean>,
    private val toastState: androidx.compose.runtime.MutableState<ZelloComposableBase>,
    private val isToastVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val isZelloUnrestricted: androidx.compose.runtime.MutableState<Boolean>,
    private val dataStore: androidx.datastore.core.DataStore<Preferences>,
    private val viewModel: com.xc.air3xctaddon.MainViewModel,
    private val database: com.xc.air3xctaddon.database.AppDatabase,
    private val enableZelloKey: Preferences.Key<Boolean>,
    private val playZelloSoundsKey: Preferences.Key<Boolean>,
    private val enableTimeoutKey: Preferences.Key<Boolean>,
    private val enableTimeoutTriggerKey: Preferences.Key<Boolean>,
    private val enableToggleSoundTriggerKey: Preferences.Key<Boolean>,
    private val zelloToggleEventKey: Preferences.Key<String>,
    private val zelloTimeoutEventKey: Preferences.Key<String>,
    private val isZelloEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isPlayZelloSoundsEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isTimeoutEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isTimeoutTriggerEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isToggleSoundTriggerEnabled: androidx.compose.runtime.MutableState<Boolean>
) : (Boolean) -> Unit {
    // Runs on the caller's thread and only launches background work, so a switch can call it
    // straight from the UI.
    override fun invoke(isEnabled: Boolean) {
        // Only turning on is checked; turning off always goes to handleZelloToggle.
        if (isEnabled) {
            if (!isZelloInstalled.value) {
                toastState.value = WarningToast(
                    context.getString(R.string.zello_not_installed),
                    8_000L
                )
                // Both the installed check and the battery check share one toast slot, and this
                // flag makes it visible.
                isToastVisible.value = true
                return
            }

            // True when the system already exempts the named package from battery optimization.
            // False sends the flow to the dialog below.
            val batteryRestricted =
                (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .isIgnoringBatteryOptimizations("com.loudtalks")

            Log.d(
                "ZelloConfigurationScreen",
                "Toggle ON - Battery check: $batteryRestricted"
            )

            // Stored on every on attempt, so the UI shows the exemption state from the latest
            // check.
            isZelloUnrestricted.value = batteryRestricted
            if (!batteryRestricted) {
                Log.d(
                    "ZelloConfigurationScreen",
                    "Battery restricted - showing dialog"
                )
                // Returning here means handleZelloToggle does not run for this flip. Only a
                // later toggle that passes both checks reaches it.
                toastState.value = BatteryDialog(
                    context.getString(R.string.zello_battery_restricted_message)
                )
                isToastVisible.value = true
                return
            }
        }

        // IO suits the DataStore and DAO work. The same scope is passed on and also hosts the
        // collector and the Main-thread reset.
        scope.launch(Dispatchers.IO) {
            // Arguments bind by position. For example, playZelloSoundsKey fills keyEventKey,
            // enableTimeoutKey fills zelloSoundKey, zelloToggleEventKey fills kvKeyEventKey and
            // zelloTimeoutEventKey fills kxZelloSoundKey.
            handleZelloToggle(
                isEnabled,
                dataStore,
                scope,
                viewModel,
                context,
                database,
                enableZelloKey,
                playZelloSoundsKey,
                enableTimeoutKey,
                enableTimeoutTriggerKey,
                enableToggleSoundTriggerKey,
                zelloToggleEventKey,
                zelloTimeoutEventKey,
                isZelloEnabled,
                isPlayZelloSoundsEnabled,
                isTimeoutEnabled,
                isTimeoutTriggerEnabled,
                isToggleSoundTriggerEnabled,
                toastState,
                isToastVisible
            )
        }
    }
}
