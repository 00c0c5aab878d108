/*
 * Asks once, when the composable enters composition, for fine location and network state
 * permissions through the caller's launcher.
 */
package com.xc.air3xctaddon.settings.telegram

import android.Manifest
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Requests the location and network state permissions.
 */
@Composable
fun PermissionsRequest(requestPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>) {
    LaunchedEffect(Unit) {
        Log.d("TelegramCommonDialogUtils", "Requesting permissions")
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE
        )
        // The resulting map of permission to granted goes to the callback the launcher was
        // registered with, not back to this function.
        requestPermissionLauncher.launch(permissions)
    }
}
