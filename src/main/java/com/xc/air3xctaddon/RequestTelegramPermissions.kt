/*
 * Asks the user for fine location and network state permissions through the given launcher; the
 * grant results arrive through the callback the launcher was created with.
 */
package com.xc.air3xctaddon

import android.Manifest
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher

suspend fun requestTelegramPermissions(
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, *>
) {
    Log.d("TelegramCommonDialogUtils", "Requesting permissions")
    val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_NETWORK_STATE
    )
    permissionLauncher.launch(permissions)
}
