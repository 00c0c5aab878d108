package com.xc.air3xctaddon.settings.zello

import android.content.Context
import android.os.PowerManager
import android.util.Log
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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
    override fun invoke(isEnabled: Boolean) {
        if (isEnabled) {
            // The install check comes first, so the battery dialog is never shown while Zello is
            // missing. 8_000L is the toast duration.
            if (!isZelloInstalled.value) {
                toastState.value = WarningToast(
                    context.getString(R.string.zello_not_installed),
                    8_000L
                )
                isToastVisible.value = true
                return
            }

            // True when com.loudtalks is exempt from battery optimization, meaning it is
            // unrestricted. False leads to the dialog below.
            val batteryRestricted =
                (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .isIgnoringBatteryOptimizations("com.loudtalks")

            Log.d(
                "ZelloConfigurationScreen",
                "Toggle ON - Battery check: $batteryRestricted"
            )

            // Stored before the branch, so the state holds the latest check even when the dialog
            // is shown.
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

        // Turning off skips both checks. The block is launched on Dispatchers.IO and is handed the
        // same scope.
        scope.launch(Dispatchers.IO) {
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
