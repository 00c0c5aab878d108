/*
 * Confirm action for a Zello dialog, with the branch chosen by mode. Mode 0 tries to open the
 * system app-details screen for package com.loudtalks. If that fails, it falls back to the general
 * battery-optimization list. Any other mode turns on the volume change preferences instead. Both
 * branches end by hiding the toast and resetting toastState to ZelloComposableHolder.instance,
 * whether or not the earlier steps succeeded.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log

/**
 * Zello settings dialog confirm action callback holder
 */
class ZelloSettingsAction(
    private val mode: Int,
    private val context: Context,
    private val isToastVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val toastState: androidx.compose.runtime.MutableState<ZelloComposableBase>
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Mode 0: open the Zello app settings (battery optimization)
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.parse("package:com.loudtalks")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    Log.d("ZelloConfigurationScreen", "Opened Zello app info settings")
                } catch (e: Exception) {
                    Log.e("ZelloConfigurationScreen", "Failed to open Zello app settings", e)
                    // The fallback runs only if the first startActivity throws. If it also throws,
                    // the error is only logged and the user sees nothing.
                    try {
                        val fallbackIntent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(fallbackIntent)
                        Log.d("ZelloConfigurationScreen", "Opened general battery optimization settings")
                    } catch (e2: Exception) {
                        Log.e("ZelloConfigurationScreen", "Failed to open battery optimization settings", e2)
                    }
                }
                // This runs after both try blocks, so the dialog closes even when no settings
                // screen opened.
                isToastVisible.value = false
                toastState.value = ZelloComposableHolder.instance
            }
            else -> {
                // Other modes: enable the volume change feature
                val prefs = context.getSharedPreferences("air3_instant_sound_prefs", Context.MODE_PRIVATE)
                // Two separate edit().apply() calls each commit one key asynchronously.
                prefs.edit().putBoolean("zello_volume_change_enabled", true).apply()
                // A volume of 0.05 is written on every confirm, replacing any value stored earlier
                // under zello_volume.
                prefs.edit().putFloat("zello_volume", 0.05f).apply()
                // This branch logs under a different tag than mode 0, so a log filter has to
                // include both tags.
                Log.d("ZelloConfigurationActivity", "Zello Volume Change enabled via dialog")
                isToastVisible.value = false
                toastState.value = ZelloComposableHolder.instance
            }
        }
    }
}
