/*
 * Checks whether the com.loudtalks package is installed and exempt from battery optimization,
 * stores both results in Compose state, then marks the checks done.
 */
package com.xc.air3xctaddon.settings.zello

import android.content.Context
import android.content.pm.PackageManager
import android.os.PowerManager
import android.util.Log
import androidx.compose.runtime.MutableState

fun checkSystemState(
    context: Context,
    zelloInstalled: MutableState<Boolean>,
    batteryUnrestricted: MutableState<Boolean>,
    checksDone: MutableState<Boolean>
) {
    Log.d("ZelloConfigurationScreen", "Starting system checks...")
    // A missing package throws NameNotFoundException, which becomes false; other exceptions
    // propagate.
    zelloInstalled.value = try {
        context.packageManager.getPackageInfo("com.loudtalks", 0)
        true
    } catch (_: PackageManager.NameNotFoundException) {
        false
    }
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    batteryUnrestricted.value = powerManager.isIgnoringBatteryOptimizations("com.loudtalks")
    // Set last, so a reader of this flag finds both results already in place.
    checksDone.value = true
    Log.d("ZelloConfigurationScreen", "System checks complete: installed=${zelloInstalled.value}, unrestricted=${batteryUnrestricted.value}")
}
